/*
 * Collects a feedback title and content and submits them. Title text is capped at 60 and content
 * at 512 through LimitedEditext. On send, both fields must be non-empty and the content longer
 * than MIN_CONTENT_LENGTH. Only then is a QuestionFeedbackInfo built and handed to
 * FeedbackController. The reply comes back as a broadcast with request code 5177, registered in
 * registerReceivers. handleBroadcastReceiver shows a success toast or a server error, then closes
 * the screen.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.chat.FeedbackController;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.message.bean.QuestionFeedbackInfo;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.LimitedEditext;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

/**
 * 意见反馈界面
 * 
 */
public class QuestionFeedbackActivity extends BaseActivity implements
    View.OnClickListener
{
  private VTitleBarView titleBar;

  /** 标题编辑框 */
  private LimitedEditext titleEdit;

  /** 内容编辑框 */
  private LimitedEditext contentEdit;

  /** 返回 */
  private ImageView backButton;

  /** 发送按钮 */
  private TextView sendButton;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.questionfeedback);
    initViews();
    setClickListeners();
    registerReceivers();
  }

  private void setClickListeners() {
    sendButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  private void registerReceivers() {
    // Key initialisation runs before the screen starts listening for the 5177 result.
    EncryptUtils.initKey();
    addReceiveAction(5177);
  }

  private void initViews() {
    titleBar = (VTitleBarView)findViewById(R.id.titleView);
    backButton = (ImageView) titleBar.findViewById(R.id.mTitlehd);

    titleBar.setTitle(getString(R.string.advice));
    titleBar.initTitleStyle();
    titleBar.setTitleBack(R.drawable.back_sel);
    sendButton = (TextView) titleBar.findViewById(R.id.mSender);
    sendButton.setVisibility(View.VISIBLE);
    sendButton.setText(R.string.commit);
    sendButton.setTextColor(getResources().getColor(R.color.white));
    // setClickListeners later sets the same listener again on this button; the second call
    // replaces the first.
    sendButton.setOnClickListener(this);

    titleEdit = (LimitedEditext) findViewById(R.id.edt_title);
    contentEdit = (LimitedEditext) findViewById(R.id.edt_content);

    titleEdit.setEditextMaxLength(60);
    titleEdit.setEditextCallback(new QuestionTitleLimitListener(this));
    contentEdit.setEditextMaxLength(512);
    contentEdit.setEditextCallback(new QuestionContentLimitListener(this));
  }

  /**
   * The check is strictly greater than, so content of exactly 10 characters is rejected and 11 is
   * accepted.
   */
  public static final int MIN_CONTENT_LENGTH = 10;

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void handleBroadcastReceiver(Context context, Intent intent) {
    {
      if (context != null && intent != null) {
        int requestCode = StringUtil.getRequestCode(intent.getAction());
        String result = intent.getStringExtra("WiMsgRet");

        switch (requestCode) {
          case 5177:
            // Only the string "0" counts as success; any other value, including a missing extra,
            // goes to ServerErrorCodeManager.
            if ("0".equals(result)) {
              toast(R.string.suggestion_feedback_success);
            } else {
              ServerErrorCodeManager.showServerErrorCode(result);
            }

            break;
        }
      }
      // finish runs for every broadcast delivered here, including a null context or intent and any
      // request code other than 5177.
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mSender:
        String titleStr = titleEdit.getText().toString();
        String contentStr = contentEdit.getText().toString();
        // The text is not trimmed, so a field of only spaces counts as filled.
        if (!titleStr.equals("") && !contentStr.equals("")) {
          if (contentStr.length() > MIN_CONTENT_LENGTH) {
            submitFeedback(titleStr, contentStr);
          } else {
            toast(R.string.suggestion_feedback_content_less);
          }
        } else {
          // The title is checked first, so when both fields are empty only the title toast
          // appears.
          if (titleStr.equals("")) {
            toast(R.string.suggestion_feedback_title_null);
          } else if (contentStr.equals("")) {
            toast(R.string.suggestion_feedback_content_null);
          }
        }
        break;
      case R.id.mTitlehd:
        finish();
        break;

    }
  }

  private void submitFeedback(String title, String content)
  {
    QuestionFeedbackInfo info = new QuestionFeedbackInfo(title, content);
    FeedbackController.getInstance().submitQuestionFeedback(info);
  }

}
