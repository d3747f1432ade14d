/*
 * Meeting reminder screen opened with a meeting id in "key_meeting_id": it loads that meeting
 * group and shows its name, the minutes until it starts and its site. Cancel just closes; wait
 * schedules a delayed alarm when the start is at least five minutes away, then closes. Back and
 * home keys are consumed, so the user must press one of the two buttons.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.metting.MeetingNotificationManager;
import com.melmetec.tchat.util.DateUtils;
import com.galretro.yunkangservice.R;

/**
 * 响铃活动 会议提醒
 */
public class ClockRemindActivity extends AbstractActivity implements View.OnClickListener {

	private TextView titleText;
	private TextView describeText;
	private TextView siteText;
	private Button cancelButton;
	private Button waitButton;
	private int meetingId;
	private GroupInfor meetingGroup;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meeting_clock_cancel:
			finish();
			break;
		case R.id.meeting_clock_wait:
			remindLater();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.meeting_remind_activity;
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.meeting_clock_title);
		describeText = (TextView) findViewById(R.id.meeting_clock_describe);
		siteText = (TextView) findViewById(R.id.meeting_clock_site);

		cancelButton = (Button) findViewById(R.id.meeting_clock_cancel);
		waitButton = (Button) findViewById(R.id.meeting_clock_wait);

		// Defaults to -1 when the extra is missing, which makes loadGroup() return null and leaves
		// the texts unset.
		meetingId = getIntent().getIntExtra("key_meeting_id", -1);
		
		// Must run after the findViewById calls above, since it writes into those views.
		showMeetingInfo();
	}
	
	private void showMeetingInfo() {
		meetingGroup = loadGroup(meetingId);
		if (meetingGroup != null) {
			String time = "";
			String site = "";
			String title = meetingGroup.getgName();
			if (meetingGroup.getExtInfo() != null) {
				long begin = meetingGroup.getExtInfo().getStartTime();
				long now = System.currentTimeMillis() / 1000;
				// The start time is in seconds, and both values are cut to whole minutes before
				// subtracting; for example, begin 1000 and now 700 give 16 - 11 = 5.
				time = String.valueOf((begin/60 - now/60));
				site = meetingGroup.getExtInfo().getSite();
			}
			
			titleText.setText(title);
			describeText.setText(time);
			siteText.setText(site);
		}
	}
	
	/** 获取会议 */
	private GroupInfor loadGroup(int groupId) {
		if (groupId < 0) {
			return null;
		}

		long now = DateUtils.getCurrentTime();
		return DbHelperManager.getInstance().getUserDao().findGroupByOwner(groupId, now);
	}
	
	/** 设置延迟闹铃 */
	private void remindLater() {
		if (meetingGroup == null || meetingGroup.getExtInfo() == null) {
			return;
		} 
		
		// Converts seconds to milliseconds; 300000 ms is five minutes, so a start 4 minutes away
		// (240000 ms), or one already past, gets no delayed alarm.
		long startTime = meetingGroup.getExtInfo().getStartTime() * 1000L;
		long offset = startTime - System.currentTimeMillis();
		if (offset < 300000L) {
			return;
		}
		
		MeetingNotificationManager.getInstance().setDelayAlarm(meetingId);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		cancelButton.setOnClickListener(this);
		waitButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	protected boolean onBack() {
		return true;
	}
}
