/*
 * Collects a feedback text and a contact text, shows a live character count, and sends both in a
 * FeedBackVolleyRequest. initTitleBar wires the right-hand "提交" text and the
 * SsFeedBackMainClickListener built on this activity. submitFeedback checks the content, shows a
 * loading dialog and queues the request on HttpVolley, and SsFeedBackResponseListener receives the
 * reply.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.FeedBackVolleyRequest;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 *问题反馈界面
 * 
 */
public class SsFeedBackMainActivity extends BaseActivity
{

    private VNewTitleBar titleBar;                   // 标题栏

    /**
     * 反馈内容
     */
    EditText             contentEdit;

    /**
     * 联系方式
     */
    EditText             communicateEdit;

    /**
     * 字数统计
     */
    private TextView     countText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_feedback_main);
        initTitleBar();
        findViews();
        // addTextWatcher needs findViews to have run, since it attaches to contentEdit.
        addTextWatcher();
    }

    private void findViews()
    {
        countText = (TextView) findViewById(R.id.feedback_submit_number);
        contentEdit = (EditText) findViewById(R.id.feedback_submit_content);
        communicateEdit = (EditText) findViewById(R.id.feedback_submit_communicate);

    }

    private void addTextWatcher()
    {
        contentEdit.addTextChangedListener(new CharCountWatcher());
    }

    protected void initTitleBar()
    {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
        titleBar.setTitle(this.getResources().getString(R.string.yk_help));
        titleBar.setCenterViewHidden();
        titleBar.setRightText("提交");
        titleBar.setRightTextColor(this.getResources().getColor(R.color.white));
        titleBar.setOnTitleListener(new SsFeedBackMainClickListener(this));
    }

    /**
     * 用户反馈
     * @param contentStr
     * @param communicateStr
     */
    final void submitFeedback(String contentStr, String communicateStr)
    {
        // Empty or whitespace-only content is rejected. Null content passes, because
        // TextUtils.equals(null, "") is false.
        if (TextUtils.equals(contentStr == null ? null : contentStr.trim(), ""))
        {
            showCanceableLoadingDlg("反馈不能为空!");
        }
        else
        {
            // Only non-blank content reaches this branch. The contact string is sent as given,
            // with no check, and the loading dialog appears before the request is queued.
            showLoadingDlg(this.getString(R.string.processing));
            HttpVolley.addRequest(new FeedBackVolleyRequest(contentStr, communicateStr, new SsFeedBackResponseListener(this)).getRequest());

        }
    }

    /**
     * 字数监控
     * 
     */
    private class CharCountWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The 500 is only displayed; this watcher does not limit input. For example, 12
            // characters show "12/500", and null or empty text shows "0/500".
            if (s == null || s.length() == 0)
            {
                countText.setText("0/500");
            }
            else
            {
                countText.setText("" + s.length() + "/500");
            }
        }
    }
}
