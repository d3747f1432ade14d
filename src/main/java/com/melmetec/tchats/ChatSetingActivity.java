/*
 * Chat settings screen: a switch shows and saves the encrypted-message preference, and a
 * clear-records row asks for confirmation before marking the current company's messages through
 * the contact DAO. Both actions send "com.melmetec.tchat.msg.broadCast" so other screens can
 * refresh, and clearing also sends a local clear-message broadcast carrying the company id.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

public class ChatSetingActivity extends BaseActivity implements View.OnClickListener, MySlipSwitch.OnSwitchListener {

	private ImageView backButton;
	private TextView titleText;
	private RelativeLayout clearRecordLayout;
	private MySlipSwitch hiddenSwitch;
	private String recordTag = "ChatRecordActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_record);
		initViews();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.messageBack);
		titleText = (TextView) findViewById(R.id.detailtag);
		titleText.setText(getResources().getString(R.string.chat_setting));
		clearRecordLayout = (RelativeLayout) findViewById(R.id.layout_clear_record);
		clearRecordLayout.setOnClickListener(this);
		hiddenSwitch = (MySlipSwitch)findViewById(R.id.chk_show_hidden);
		hiddenSwitch.setOnSwitchListener(this);
		// The switch starts from the saved preference, so it matches what onSwitchChanged() last
		// stored.
		hiddenSwitch.setSwitchState(AppPreferences.isEncryptMsgSwitch());
	}


	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messageBack:
			finish();
			break;
		case R.id.layout_clear_record:
			showClearConfirm();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSwitchChanged(boolean open) {
		AppPreferences.saveEncryptMsgSwitch(open);
		// The value is saved before the broadcast, so receivers read the new setting.
		ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.msg.broadCast");
	}

	/**
	 * 清除聊天记录
	 */
	final void clearRecords() {
		// Only a result of zero or more counts as success; a negative result skips both broadcasts
		// and the success toast.
		if (DbHelperManager.getInstance().getContactDao()
				.markMessagesRead(UserSession.getInstance().getCompanyId(), -1L, true) >= 0) {
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
			Intent intent = new Intent("com.melmetec.tchat.clear_message.broadCast");
			// Receivers get the company id in the "companyId" extra to know whose records were
			// cleared.
			intent.putExtra("companyId", UserSession.getInstance().getCompanyId());
			broadcastManager.sendBroadcast(intent);
			
			ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.msg.broadCast");

			PopupManager.getInstance().showToast(
					(Context) this,
					getResources().getString(
							R.string.delsuccess));
		}
	}

	/**
	 * 提示是否清除记录
	 */
	private void showClearConfirm() {
		// The popup is anchored to the back button, and the confirm choice goes to
		// ClearRecordConfirmListener, which holds this activity.
		PopupManager.getInstance().showConfirmPopup(
				ChatSetingActivity.this,
				backButton,
				getString(R.string.clealmessage),
				getString(R.string.cancel), getString(R.string.ok),
				new ClearRecordConfirmListener(this));
	}
}
