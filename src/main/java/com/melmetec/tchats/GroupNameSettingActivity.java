package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.ChangeGroupNameRequest;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

/**
 * 修改群名界面：父界面传递是否为修改群名模式（isModifyGroup），修改时调用修改群名接口，
 * 接口结果通过全局广播返回，成功后发送群名更新广播
 */
public class GroupNameSettingActivity extends BaseActivity
{
	EditText groupNameEdit;
	private ImageView backImage;
	private TextView saveText;
	private int groupId;
	private boolean isModifyGroup = true;
	private String originalName = null;

	private View.OnKeyListener enterKeyListener = new GroupNameSettingKeyListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_update_group_info);
		isModifyGroup = getIntent().getBooleanExtra("isModifyGroup", false);
		initViews();

		// groupId and originalName are set only in modify mode. Otherwise they stay at 0 and null.
		if (isModifyGroup) {
			groupId = getIntent().getIntExtra("groupId", -1);
			originalName = getIntent().getStringExtra("groupName");
			logd("[onCreate] -- is modify mode, groupId : " + groupId + ", src groupName : " + originalName);
			groupNameEdit.setText(originalName);
		}
		registerReceivers();
		setListeners();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent)
	{
		if (context == null || intent == null) {
			return;
		}
		String errorCode = intent.getStringExtra("WiMsgRet");
		// The error code is checked before the action, so any broadcast without a WiMsgRet of "0"
		// shows a server error.
		if (!"0".equals(errorCode)) {
			// show server error code
			ServerErrorCodeManager.showServerErrorCode(errorCode);
		} else {
			int iaction = StringUtil.parseInt(intent.getAction());
			switch (iaction) {
			case 5893:
				saveAndReturn(intent);
				break;
			}
		}
	}

	private void saveAndReturn(Intent intent)
	{
		String changeGroupName = groupNameEdit.getText().toString();
		Intent data = new Intent();
		data.putExtra("groupId", groupId);
		data.putExtra("groupName", changeGroupName);
		setResult(RESULT_CANCELED, data);
		// Other screens learn the new name through this local broadcast.
		Intent updateGroupName = new Intent("com.melmetec.tchat.update.group.name");
		updateGroupName.putExtra("groupName", changeGroupName);
		updateGroupName.putExtra("groupId", groupId);
		LocalBroadcastManager.getInstance(GroupNameSettingActivity.this).sendBroadcast(updateGroupName);
		finish();
	}

	private void registerReceivers()
	{
		// The result action is listened for only in modify mode, which is the only mode that sends
		// a request.
		if (isModifyGroup) {
			addReceiveAction(5893);
		}
	}

	final void onSaveClicked()
	{
		String newName = groupNameEdit.getText().toString();
		// An empty name shows a toast. Outside modify mode a non-empty name does nothing.
		if (TextUtils.isEmpty(newName)) {
			toast(R.string.groupnamenotnull);
		} else if (isModifyGroup) {
			// modify group name
			updateName(newName);
		}
	}

	private void updateName(String groupName)
	{
		// An unchanged name closes the screen without a server request.
		if (groupName.equals(originalName)) // no change
		{
			finish();
			return;
		}
		requestNameChange(groupId, groupName);
	}

	private void requestNameChange(int groupId, String groupName)
	{
		String tips = this.getResources().getString(R.string.tips_group_modify);
		// The dialog stays up until the request's result is handled.
		showLoadingDlg(tips, false);
		GroupNameModifyResponseListener responseListener = new GroupNameModifyResponseListener(this, groupId, groupName);
		ChangeGroupNameRequest request = new ChangeGroupNameRequest(groupId, groupName, responseListener);
		HttpVolley.addRequest(request.getRequest());
	}

	private void initViews()
	{
		backImage = (ImageView) findViewById(R.id.back);
		saveText = (TextView) findViewById(R.id.mSave);
		groupNameEdit = (EditText) findViewById(R.id.editGroupName);
		groupNameEdit.setFilters(new InputFilter[]
			{new InputFilter.LengthFilter(15)});
		groupNameEdit.setOnKeyListener(enterKeyListener);
	}

	private void setListeners()
	{
		groupNameEdit.addTextChangedListener(new GroupNameLengthWatcher(this));

		backImage.setOnClickListener(new GroupNameSettingCloseClickListener(this));

		saveText.setOnClickListener(new GroupNameSettingSaveClickListener(this));
	}
}
