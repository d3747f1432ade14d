/*
 * Friend request screen: the message box starts as "我是" followed by the current nickname, and the
 * title bar offers a send action whose taps go to ApplyAddFriendDialogListener with this activity.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 请求添加好友界面
 */
public class SsApplyAddFriendActivity extends BaseActivity{
	private VNewTitleBar titleBar;
	EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_apply_add_friend);
		initTitleBar();
		initContent();
	}
	
	private void initContent(){
		contentEdit = (EditText)findViewById(R.id.contentEdt);
		contentEdit.setText("我是"+UserInfoManager.getInstance().getNickName());
	}
	
	protected void initTitleBar()
	{
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setTitle(getResources().getString(R.string.apply_add_friend));
		titleBar.setCenterViewHidden();
		titleBar.setRightText(getString(R.string.send));
		titleBar.setRightTextColor(getResources().getColor(R.color.white));
		titleBar.setRightTextSize(16);
		titleBar.setOnTitleListener(new ApplyAddFriendDialogListener(this));
	}
	
	/*
	 * 收起软键盘
	 */
	public void hideKeyboard(Activity activity,final View editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Does nothing when the input service or the view is missing.
		if(imm != null && editText != null){
			// Posted to the main handler instead of run here, so the keyboard is hidden on a later
			// pass of the main thread's message queue, after the work that is running now.
			App.mainHandler.post(new HideSoftInputRunnable(this, imm, editText));
		}
	}
	
	
}
