/*
 * Edits the remark for one contact: the old remark and the contact id arrive as the intent extras
 * "remark" and "id". The title bar's right text and its listener are set up for saving.
 * onSaveClick weighs the trimmed text, counting Chinese characters twice, and either shows a toast
 * or calls submitRemark. submitRemark opens a loading dialog and sends the id and text in a
 * SetRemarkRequestImpl.
 */
package com.melmetec.tchats.ss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面: 修改联系人备注
 */
public class SsSetContactRemarkActivity extends BaseActivity {
    public static final String EXTRA_REMARK = "remark";
    public static final String EXTRA_ID = "id";
    private EditText contentEdit;
    private VNewTitleBar titleBar;
    long contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_contact_remark);
        contentEdit = (EditText) findViewById(R.id.et_content);
        loadRemark();
        loadContactId();
        initTitleBar();
    }

    public String getInputText() {
        return contentEdit.getText().toString().trim();
    }

    /**
     * 加载历史备注
     */
    public void loadRemark() {
        String remark = getIntent().getStringExtra(EXTRA_REMARK);
        contentEdit.setText(remark);
        // Puts the cursor at the end of the loaded remark so typing continues after it.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    public void loadContactId() {
        // A missing id extra leaves contactId at 0.
        contactId = getIntent().getLongExtra(EXTRA_ID, 0L);
    }

    /**
     * 初始化标题栏信息
     */
    @SuppressLint("ResourceAsColor")
    public void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.modify_remark));
        titleBar.setCenterViewHidden();
        titleBar.setRightText("确定");
        titleBar.setRightTextColor(getResources().getColor(R.color.white));
        titleBar.setOnTitleListener(new SetRemarkClickListener(this));
    }

    /**
     * 保存按钮单击
     */
    public void onSaveClick() {
        String inputContent = getInputText();
        int textLength = inputContent.length();
        // Each matched Chinese character adds one more to the length. For example, "张三abc" is 5
        // characters plus 2, giving 7.
        textLength += countChineseChars(inputContent);// 中文算两个字符
        // 如果length 大于定义的长度，就不允许往下执行了
        int setRemarkContntLength = 20;
        // With a limit of 20, ten Chinese characters (20) pass and eleven (22) are rejected, which
        // is the "10 characters" the message refers to.
        if (textLength > setRemarkContntLength) {
            String warinInfo = "备注长度不能超过10个字符";
            PopupManager.getInstance().showToast((Context) SsSetContactRemarkActivity.this, warinInfo);
        } else {
            submitRemark();
        }
    }

    /**
     * 修改备注
     */
    private void submitRemark() {
        showLoadingDlg(getResources().getString(R.string.msg_load_ing));
        new SetRemarkRequestImpl(this, contactId, getInputText(), new SetRemarkResponse(this)).send();
    }

    /**
     * 统计中文字符的个数
     */
    private int countChineseChars(String s) {
        int count = 0;
        if (!TextUtils.isEmpty(s)) {
            // Only characters in U+4E00 to U+9FA5 count double; letters, digits and other symbols,
            // including full-width punctuation, count once.
            String regex = "[\\u4e00-\\u9fa5]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(s);
            while (matcher.find()) {
                count++;
            }
        }
        return count;
    }
}
