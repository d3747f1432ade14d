/*
 * Second sign-up step, which collects gender and nickname. onCreate reads phone, code and password
 * from the intent and encrypts the password at once. It then sets up the views, a watcher that
 * enables the next button only while the nickname is non-empty, and the listeners. onSubmitClick
 * checks gender first and then the trimmed nickname; each failure logs an event and shows a
 * dialog. Valid input goes to registerAccount, which shows a loading dialog and queues
 * RegisteVolleyRequest with RegisterResponseCallback.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.RegisteVolleyRequest;
import com.melmetec.tchat.http.ss.response.RegisteResponse;
import com.melmetec.tchat.http.ss.tools.EmojiTools;
import com.melmetec.tchat.http.ss.tools.UMUserRegEventLogTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 页面：第二次注册页面--个人信息
 */
public class SsSetMyInfo extends BaseActivity {

    private String phone = "";
    private String code = "";
    private String password = "";
    /**
     * Never assigned after this, so the registration request always carries an empty country code.
     */
    private String countryCode = "";
    private RelativeLayout rootLayout;
    private Button nextButton;
    private RadioGroup genderGroup;
    private EditText nickNameEdit;
    UMUserRegEventLogTools eventLogTools;
    /**
     * Starts empty, and onSubmitClick rejects submission until something assigns a non-empty
     * value.
     */
    String gender = "";
    static String genderMale = "男";
    static String genderFemale = "女";
    private Boolean eventLogEnabled = true;
    private Boolean eventLogFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_myinfo);
        eventLogTools = new UMUserRegEventLogTools(SsSetMyInfo.this, eventLogEnabled, eventLogFlag);

        // 获取第一次注册传送过来的值
        Intent dataIntent = getIntent();
        phone = dataIntent.getStringExtra("phone");
        // 需要做加密
        password = EncryptUtils.getInstance().encrypt(dataIntent.getStringExtra("password"));
        code = dataIntent.getStringExtra("code");

        initViews();
        addNickNameWatcher();
        initListeners();
        // super.onCreate runs last, after the layout, watcher and listeners are in place.
        super.onCreate(savedInstanceState);
    }

    /**
     * @description 初始化页面元素
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.myinfo_setactivity_layout);
        nextButton = (Button) findViewById(R.id.myinfo_nextBtn);
        genderGroup = (RadioGroup) findViewById(R.id.sex);
        nickNameEdit = (EditText) findViewById(R.id.myinfo_nickName);
    }

    /**
     * @description 初始化监听器
     */
    private void initListeners() {
        nextButton.setOnClickListener(new SetMyInfoClickListener(this));
        genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
        // 用逗号隔开多个过滤器
        InputFilter[] filters = { new InputFilter.LengthFilter(10), EmojiTools.getEmojiFilter() };
        nickNameEdit.setFilters(filters);
        rootLayout.setOnTouchListener(new SetMyInfoTouchListener(this));
    }

    /**
     * 注册请求
     */
    final void onSubmitClick() {
        // Gender is checked before the nickname, so with both missing only the gender event "E4"
        // is logged.
        if (gender.equals("")) {
            eventLogTools.getUMUserRegEventLog("E4", "未选择性别");
            showCanceableLoadingDlg("请选择性别");
        } else if (nickNameEdit.getText().toString().trim().equals("")) {
            eventLogTools.getUMUserRegEventLog("E5", "昵称为空");
            showCanceableLoadingDlg("昵称不能为空");
        } else {
            // The check trims the nickname, but the text is sent as typed, spaces included.
            registerAccount(phone, code, password, countryCode, nickNameEdit.getText().toString(), gender);
        }
    }

    /**
     * 发起注册请求
     */
    private void registerAccount(String phone, String code, String pwd, String countryCode, String nickName,
            String gender) {
        showLoadingDlg(getString(R.string.processing));
        HttpVolley.addRequest(new RegisteVolleyRequest(phone, code, pwd, countryCode, nickName, gender,
                new RegisterResponseCallback(SsSetMyInfo.this, phone)).getRequest());
    }

    /**
     * 保存注册返回的用户信息
     */
    private void saveLoginResponse(RegisteResponse sessionBean) {
        // 保存数据
        String sessionStr = WiJsonTools.bean2Json(sessionBean);
        // The response bean is turned into JSON, and that string is stored as the session.
        UserInfoManager.getInstance().saveSession(sessionStr);
    }

    /**
     * @description 添加对用户名变化的监听及相应操作
     */
    private void addNickNameWatcher() {
        NickNameWatcher nickNameWatch = new NickNameWatcher();
        nickNameEdit.addTextChangedListener(nickNameWatch);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @description 为用户名添加监听器
     */
    private class NickNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spaces alone still enable the button; onSubmitClick then rejects them after
            // trimming.
            if (s == null || s.length() == 0) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }
}
