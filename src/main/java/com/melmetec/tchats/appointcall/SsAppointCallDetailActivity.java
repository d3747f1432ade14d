/*
 * Shows one scheduled call, identified by a string id from the intent, and lets the creator edit
 * its members or cancel it while others can refuse it. onCreate reads the id and sends a
 * MeetingInfoRequest. MeetingInfoResponseListener then fills meetingInfo and isCreator, and
 * refreshViews rebuilds members through buildMemberNames and sets the buttons. Member edits update
 * both the shown list and the pending add and del lists in meetingInfo, which saveMembers uploads;
 * the package's listeners read and write the package-private fields directly.
 */
package com.melmetec.tchats.appointcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.bean.MeetingInfo;
import com.melmetec.tchat.http.ss.request.CancleMeetingRequest;
import com.melmetec.tchat.http.ss.request.MeetingInfoRequest;
import com.melmetec.tchat.http.ss.request.RefuseMeetingRequest;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约通话详情界面
 */
public class SsAppointCallDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Callers must put the id as a String, since readMeetingId reads it with getStringExtra.
	 */
	public static final String	APPOINTCALL_ID_EXTRA = "flag_appointcall_id";
	
	private static final int REQUEST_SELECT_MEMBERS = 0;
	// 标题栏
	private VNewTitleBar titleBar;
	private TextView createTimeView;
	private TextView topicView;
	private TextView creatorView;
	private TextView remarkView;
	private Button cancelButton;
	private GridView membersGrid;
	private AppointCallCreateMemberAdapter memberAdapter;
	/**
	 * These are the members shown in the grid. The adapter is built on this same list, so in-place
	 * changes followed by notifyDataSetChanged redraw it.
	 */
	private List<CommonUserInfo> members;

	String meetingId;
	int currentUserId;
	MeetingInfo meetingInfo;
	private boolean editMode =false;
	boolean isCreator = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointcall_detail);
		findViews();
		// readMeetingId must run before initData, because loadMeetingInfo sends meetingId.
		readMeetingId();
		initData();
	}

	private void initData() {
		members = new ArrayList<CommonUserInfo>();
		membersGrid.setOnItemClickListener(this);
		meetingInfo = new MeetingInfo();
		loadMeetingInfo();
		cancelButton.setOnClickListener(this);
		currentUserId = (int) UserInfoManager.getInstance().getUserId();
		initTitleBar();
	}
	private void findViews(){
		membersGrid = (GridView)findViewById(R.id.appointcall_detail_members_gv);
		titleBar = (VNewTitleBar) findViewById(R.id.appointcall_create_title_bar);
		createTimeView = (TextView) findViewById(R.id.tv_create_time);
		topicView = (TextView) findViewById(R.id.tv_topic);
		creatorView = (TextView) findViewById(R.id.tv_creater);
		remarkView = (TextView) findViewById(R.id.tv_remark);
		cancelButton = (Button) findViewById(R.id.appointcall_detail_cancel_btn);
	}

	public void loadMeetingInfo() {
		showLoadingDlg("正在加载...", false);
		HttpVolley.addRequest(new MeetingInfoRequest(meetingId, new MeetingInfoResponseListener(this)).getRequest());
	}
	
	/**
	 * Rebuilds the screen from meetingInfo after each fetch. members is cleared and refilled by
	 * buildMemberNames, which can also switch meetingInfo to not alive, so every isAlive check
	 * below must run after that call.
	 */
	protected void refreshViews() {
		createTimeView.setText(meetingInfo.getCtime());
		creatorView.setText("发起人：" + meetingInfo.getCreatorname());
		topicView.setText(meetingInfo.getTopic());
		members.clear();
		CharSequence charSequence = buildMemberNames(meetingInfo.getData1());
		// The remark listing refusers is shown only to the creator, and only when someone refused.
		if(!TextUtils.isEmpty(charSequence)&&isCreator){
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText("备注：" + charSequence);
		}
		else{
			remarkView.setVisibility(View.GONE);
		}
		// The creator gets the cancel label and a 完成 button while the call is alive; everyone else
		// gets the refuse label and no right button.
		if(isCreator){
			cancelButton.setText(getString(R.string.appointcall_create_cancel));
			if(meetingInfo.isAlive())
			{
				titleBar.setRightText("完成");
				titleBar.setRightTextColor(Color.WHITE);
			}else{
				titleBar.setRightHidden();
			}
		}
		else{
			cancelButton.setText(getString(R.string.refuse_btn));
			titleBar.setRightHidden();
		}
		// A new adapter is set on each refresh; members are editable only for the creator of a
		// live call.
		memberAdapter = new AppointCallCreateMemberAdapter(this, members,isCreator&&meetingInfo.isAlive());
		membersGrid.setAdapter(memberAdapter);	
		// A call that is not alive disables the button. Status 2 reads 已取消, and statuses 3 and 0
		// keep the earlier label, unless the current user is a category 2 member, which shows 已拒绝.
		if(meetingInfo.isAlive()){
			cancelButton.setEnabled(true);
		}else{
			cancelButton.setEnabled(false);
			if (meetingInfo.getStatus() == 2) {
				cancelButton.setText("已取消");
				
				for(int i = 0; i < meetingInfo.getData1().size(); i++){
					if(currentUserId == meetingInfo.getData1().get(i).getUserId()
							&&meetingInfo.getData1().get(i).getCategory() ==2){
						cancelButton.setText("已拒绝");
					}
				}
			}

			else if (meetingInfo.getStatus() == 3) {
				for(int i = 0; i < meetingInfo.getData1().size(); i++){
					if(currentUserId == meetingInfo.getData1().get(i).getUserId()
							&&meetingInfo.getData1().get(i).getCategory() ==2){
						cancelButton.setText("已拒绝");
					}
				}

			}
			else if(meetingInfo.getStatus() == 0){
				for(int i = 0; i < meetingInfo.getData1().size(); i++){
					if(currentUserId == meetingInfo.getData1().get(i).getUserId()
							&&meetingInfo.getData1().get(i).getCategory() ==2){
						cancelButton.setText("已拒绝");
					}
				}
			}
		}
	}

	private void readMeetingId() {
		meetingId = getIntent().getStringExtra(APPOINTCALL_ID_EXTRA);
	}
	protected void initTitleBar() {
		titleBar.setTitle(getResources().getString(R.string.appointcall_detail));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden();
		titleBar.setOnTitleListener(new DetailTitleBarListener(this));
	}

	/**
	 * 保存
	 */
	final void saveMembers() {
		// 不含自己
		if (members != null && members.size() <= 1) {
			ToastUtils.showToast(this, "请选择通话成员", 2000);
		} else {
			showLoadingDlg("正在上传...", false);
			// The edit request carries meetingInfo with its add and del lists;
			// EditResponseListener then notifies the added members.
			HttpVolley.addRequest(new AppointCallEditRequest(meetingInfo, new EditResponseListener(this)).getRequest());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointcall_detail_cancel_btn:
			// The confirmation text says cancel for the creator and refuse otherwise; the chosen
			// action is handled by CancelConfirmHandler on the main looper.
			String cancel_reject=isCreator?"取消":"拒绝";
			PopupManager.getInstance().showAlertDialog(this,
					"确定"+cancel_reject+"通话？", getString(R.string.ok), getString(R.string.cancel),
					new CancelConfirmHandler(this, getMainLooper()));
			break;
		}
	}

	final void refuseMeeting() {
		// Shows a loading dialog that RefuseResponseListener closes.
		showLoadingDlg("请稍候...");
		HttpVolley.addRequest(new RefuseMeetingRequest(meetingInfo.getConfid(),new RefuseResponseListener(this)).getRequest());
	}
	
	final void cancelMeeting(){
		// No loading dialog is opened here; CancelResponseListener still calls closeDlgs and, on
		// success, sendAppointNotice.
		HttpVolley.addRequest(new CancleMeetingRequest(meetingInfo.getConfid(),new CancelResponseListener(this)).getRequest());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag marks the add and remove icon cells; any other cell is a member.
		String tag = (String) view.getTag(R.id.tag_id);
		if (TextUtils.equals(tag, getString(R.string.icon_add_tag))) {
			openContactPicker();
		} else if (TextUtils.equals(tag, getString(R.string.icon_remove_tag))) {
			editMode = !editMode;
			titleBar.setRightHidden(View.VISIBLE);
			titleBar.setRightText("完成");
			titleBar.setRightTextColor(Color.WHITE);
			memberAdapter.setDeleteMode(editMode);
		} else {
			// Position 0 is never removed, which keeps the creator that buildMemberNames placed
			// first. A member still pending addition is only dropped from the add list; any other
			// removed member joins the del list. List.remove(Object) matches by equals.
			if (editMode && position != 0) {
				CommonUserInfo info =  members.remove(position);
				memberAdapter.notifyDataSetChanged();
				if(info != null){
					if (!meetingInfo.getAdd().remove(info)) {
						meetingInfo.getDel().add(info);
					}
				}
			}
		}
	}

	/**
	 * Passes the current member ids under selected_list and the meeting's group id; the picked
	 * contacts come back in onActivityResult.
	 */
	private void openContactPicker() {
		Intent intent = new Intent(this, SelectContactWithOrgListActivity.class);
		intent.putExtra("communicate", false);
		intent.putExtra("selected_list", collectMemberIds());
		intent.putExtra("from_key", 8);
		intent.putExtra("meeting_for_select_members_groupid", meetingInfo.getGroupId());
		intent.putExtra("flag_from_appoint_activity", true);
		startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
	}

	/**
	 * Collects only ids above zero; an empty or null list gives an empty result.
	 */
	private ArrayList<Long> collectMemberIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		if (members != null && members.size() > 0) {
			for (ContactBaseInfor contact : members) {
				if (contact.getUAId() > 0) {
					ids.add(contact.getUAId());
				}
			}
		}
		return ids;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (resultCode == Activity.RESULT_OK) {
				List<ContactBaseInfor> tmps = (ArrayList<ContactBaseInfor>) data.getSerializableExtra("addusersList");
				if (tmps != null) {
					List<CommonUserInfo> uas = new ArrayList<CommonUserInfo>();
					for(int i=0;i<tmps.size();i++){
						CommonUserInfo info = new CommonUserInfo();
						info.setUAId(tmps.get(i).getUAId());
						info.setuName(tmps.get(i).getuName());
						info.setuPhone(tmps.get(i).getuPhone());
						info.setHeadimg(tmps.get(i).getHeadimg());
						uas.add(info);
						if (!meetingInfo.getDel().remove(info)) {
							meetingInfo.getAdd().add(info);
						}
					}
					members.addAll(uas);
					memberAdapter.notifyDataSetChanged();
					titleBar.setRightHidden(View.VISIBLE);
					titleBar.setRightText("完成");
					titleBar.setRightTextColor(Color.WHITE);
				}
			}
		}
	}
	
	/**
	 * Fills members as a side effect: category 0 joins it, with the creator at the front. Category
	 * 2 adds the nickname to the refusal text and, for the current user, marks the call refused
	 * and not alive. Category 1 marks the call deleted for the current user. Refusers A and B give
	 * "A、B拒绝参加通话"; no refusers give an empty string.
	 */
	private CharSequence buildMemberNames(List<MeetingInfoResponse.MeetingMember> arr0) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < arr0.size(); i++) {
			CommonUserInfo info =new CommonUserInfo();
			MeetingInfoResponse.MeetingMember member = arr0.get(i);
			// 会议创建者 或 正常情况下的参与会议的成员
			if (member.getCategory() == 0) {
				info.setUAId(member.getUserId());
				info.setuName(member.getNickname());
				info.setHeadimg(member.getIcon());
				if(info.getUAId()==meetingInfo.getCreatorid()){
					members.add(0, info);
				}else{
					members.add(info);
				}
			}
			// 已拒绝参会的成员
			else if(member.getCategory() == 2){
				if (!TextUtils.isEmpty(builder.toString())) {
					builder.append("、");
				}
				builder.append(arr0.get(i).getNickname());
				// 若当前用户拒绝参加会议
				if(member.getUserId()==currentUserId){
					meetingInfo.setConfstatus(getString(R.string.meeting_status_refused));
					meetingInfo.setAlive(false);
				}
			}
			// 被删除者的处理
			else if(member.getCategory() == 1){
				if (member.getUserId() == currentUserId) {
					meetingInfo.setConfstatus(getString(R.string.meeting_status_deleted));
					meetingInfo.setAlive(false);
				}
			}
		}
		if(!TextUtils.isEmpty(builder.toString())){
    		builder.append("拒绝参加通话");
    	}
		return builder.toString();
	}
	
	/**
	 * Runs after a successful cancel. It posts a state 1 notice with initDb true into the
	 * meeting's group for every member except the current user. It broadcasts a refresh only when
	 * the post returns nonzero, and finishes the activity either way.
	 */
	final void sendAppointNotice(){
		String receivers = "";
		for (int i = 0; i < members.size(); i++) {
			CommonUserInfo uas = members.get(i);
			if (uas.getUAId() != UserInfoManager.getInstance().getUserId()) {
				receivers = receivers + uas.getUAId() + ",";
			}
		}
		// Drops the trailing comma: with current user 7 and members 7, 5, 9 the loop gives "5,9,"
		// and this leaves "5,9".
		if (!TextUtils.isEmpty(receivers) && receivers.endsWith(",") && receivers.length() >= 1) {
			receivers = receivers.substring(0, receivers.length() - 1);
		}
		
		// 通知uid
		ChatMessageForNetwork.AppointContent content = new ChatMessageForNetwork.AppointContent();
		content.setAppointCallID(meetingInfo.getConfid());
		content.setAppointCallState(1);
		content.setAppointCallTime(meetingInfo.getRawCtime());
		content.setAppointCallTitle(meetingInfo.getTopic());
		content.setInitDb(true);
		String ss = WiJsonTools.bean2Json(content);
		ChatMessageForNetwork info = ChatMessageHelper.getInstance().buildMessage(30, true, "", meetingInfo.getGroupId(), ss, false, "",
				0, true);
		info.setValidReceivers(receivers);
		ChatMessage chatMessage = new ChatMessage(info);
		chatMessage.setMsgStatus(4);
		chatMessage.setIsSend(1);
		chatMessage.setPlaintextStatus(1);
		chatMessage.setIsReply(1);
		if (MessageBus.getDefault().postMsgToControllerSendModel(info) == 0) {
			toast(R.string.check_net_setting);
		} else {
			Intent intent = new Intent("appointcall_action_refresh");
			Bundle bundle = new Bundle();
			bundle.putSerializable("appointcall_message", chatMessage);
			intent.putExtras(bundle);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		finish();
	}
}
