/*
 * Binds a list of meeting records to list rows, with an optional trailing footer row. getCount and
 * getView both check the same condition: the list holds exactly 50 entries and MeetingManager's
 * query setting equals "1". When it holds, one extra row is reported and drawn as the footer.
 * Every other row shows a meeting: its icon, title, member or last-message text, time, unread mark
 * and a coloured status. Each row gets a fresh MeetingItemClickListener built from the adapter and
 * its position.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.view.ItemCallback;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.List;

public class MyMeetingListAdapter extends BaseAdapter {

    Context context;

    List<MyMeetingResponse.MeetingResponseData> meetings;
	
	protected ItemCallback callback = null;
	
	/**
	 * Shared MeetingManager singleton, read on every getCount and getView call, so a change to its
	 * query value alters the row count on the next refresh.
	 */
	MeetingManager settings;
	
    public static final String FLAG_MEETING_ID = "flag_meeting_id";
    
    public static final String FLAG_MEETING_STATE = "flag_meeting_state";
    
    public static final String FLAG_MEETING_TIME = "flag_meeting_time";
    
    public static final String FLAG_CONG_ID = "flag_congId";
    
    public static final String FLAG_POSITION = "flag_position";
    
    public static final String FLAG_MEETING_CREATOR = "flag_meeting_creator";
    
    public static final String FLAG_MEETING_CREATOR_ID = "flag_meeting_creator_ID";
    
    public static final String FLAG_MEETING_MEMBER = "flag_meeting_member";

	/**
	 * Keeps the caller's list reference, so edits made to that list appear once
	 * notifyDataSetChanged runs.
	 */
	public MyMeetingListAdapter(List<MyMeetingResponse.MeetingResponseData> meetings, Context context) {
		this.meetings = meetings;
		this.context = context;
		settings = MeetingManager.getInstance();
	}
	
    @Override
    public int getCount() {
    	if (meetings != null) {
    		// With exactly 50 meetings and query "1", the count becomes 51; row 50 is the footer
    		// drawn by getView under the same test.
    		if(meetings.size() == 50 && TextUtils.equals(settings.getQuery(), "1")){
    			return meetings.size() + 1;
    		}
            return meetings.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
    	// Any position outside the list, such as the footer at 50, yields an empty string rather
    	// than a meeting.
    	if(position >= 0 && meetings != null && position < meetings.size()){
    		return meetings.get(position);
    	} else {
    		return "";
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

		MeetingViewHolder viewHolder;
		
        // Holder pattern: a new row is inflated and its views are cached in the tag; a recycled
        // row reuses the holder stored earlier.
        if (convertView == null) {
        	viewHolder = new MeetingViewHolder();
            convertView = inflateItemView(viewHolder);
            convertView.setTag(viewHolder);	
        } else {
        	viewHolder = (MeetingViewHolder) convertView.getTag();
        }
        
        // Footer row: the meeting layout and progress bar are hidden and only the footer shows.
        // The test must match getCount, or position 50 would be read from a 50-item list.
        if(position == 50 && meetings.size() == 50 && TextUtils.equals(settings.getQuery(), "1")){
			viewHolder.contactLayout.setVisibility(View.GONE);
			viewHolder.footer.setVisibility(View.VISIBLE);
			viewHolder.loadProgress.setVisibility(View.GONE);
		} else {
			try {

				// Visibility is reset on each bind because a recycled view may have been the
				// footer last time.
				viewHolder.contactLayout.setVisibility(View.VISIBLE);
				viewHolder.footer.setVisibility(View.GONE);

				MyMeetingResponse.MeetingResponseData data = meetings.get(position);

				// A positive group id picks the scheduled-call icon; zero or less picks the
				// instant-call icon. Either way an empty topic falls back to the creator's name
				// plus a fixed suffix.
				if (data.getGroup_id() > 0) {
					// 预约群通话
					viewHolder.headIcon.setImageResource(R.drawable.icon_order_s);
					if (TextUtils.isEmpty(data.getTopic())) {
						viewHolder.titleView.setText(data.getCreatorName() + "发起的预约通话");
					} else {
						viewHolder.titleView.setText(data.getTopic());
					}
				} else {
					// 即时多方通话
					viewHolder.headIcon.setImageResource(R.drawable.freephone_sendout);

					if (TextUtils.isEmpty(data.getTopic())) {
						viewHolder.titleView.setText(data.getCreatorName() + "发起的通话");
					} else {
						viewHolder.titleView.setText(data.getTopic());
					}
				}

				if (data.isUnRead()) {
					viewHolder.unreadIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.unreadIcon.setVisibility(View.GONE);
				}

				// Text fallback order: last message, then member name, then the member list
				// joined.
				if (TextUtils.isEmpty(data.getLastMessage())) {
					if (TextUtils.isEmpty(data.getMemberName())) {
						StringBuilder tmpBuilder = new StringBuilder();
						// Names are joined with "、", so members A, B and C give "A、B、C"; an empty
						// member list leaves the text empty.
						for (int i = 0; i < data.getMemList().size(); i++) {
							if (i == 0) {
								tmpBuilder.append(data.getMemList().get(i).name);
							} else {
								tmpBuilder.append("、" + data.getMemList().get(i).name);
							}
						}
						viewHolder.contentView.setText(tmpBuilder.toString());
					} else {
						viewHolder.contentView.setText(data.getMemberName());
					}
				} else {
					viewHolder.contentView.setText(data.getLastMessage());
				}

				// A preformatted time is used when present; otherwise conftime is converted to a
				// string and passed to DateUtils.formatTime.
				if (!TextUtils.isEmpty(data.getFormatedTime())) {
					viewHolder.timeView.setText(data.getFormatedTime());
				} else {
					viewHolder.timeView.setText(DateUtils.formatTime(data.getConftime() + ""));
				}
				// Made visible again before the status checks, because status "3" on a group
				// meeting hides it and a recycled row would otherwise stay hidden.
				viewHolder.stateView.setVisibility(View.VISIBLE);

				// Status "0", "1" and "2" each get their own string and colour. Status "3" shows
				// the done text only when group id is zero or less, and hides the view when group
				// id is positive. Any other value shows empty gray text.
				if (TextUtils.equals("0", data.getStatus())) {
					viewHolder.stateView.setText(context.getString(R.string.meeting_status_undo));
					viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.meeting_undo));
				} else if (TextUtils.equals("1", data.getStatus())) {
					viewHolder.stateView.setText(context.getString(R.string.meeting_status_doing));
					viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.meeting_doing));
				} else if (TextUtils.equals("2", data.getStatus())) {
					viewHolder.stateView.setText(context.getString(R.string.meeting_status_cancle));
					viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.meeting_done));
				} else if (TextUtils.equals("3", data.getStatus()) && data.getGroup_id() <= 0) {
					viewHolder.stateView.setText(context.getString(R.string.meeting_status_done));
					viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.meeting_done));
				} else if (TextUtils.equals("3", data.getStatus()) && data.getGroup_id() > 0) {
					viewHolder.stateView.setVisibility(View.GONE);
				} else {
					viewHolder.stateView.setText("");
					viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.gray));
				}

			} catch (Exception ex) {
				// position lies past the end of the list: refresh
				if (position >= meetings.size())
					notifyDataSetChanged();
			}
		}
        
        // A new listener is attached on every bind because a recycled view now stands for a
        // different position.
        convertView.setOnClickListener(new MeetingItemClickListener(this, position));

        return convertView;
    }

    public class MeetingViewHolder{
        LinearLayout contactLayout ;      // 联系人布局
        TextView titleView;               // 标题
        TextView contentView;             // 内容
        ImageView headIcon;  			  // 头像
        ProgressBar loadProgress;		  // 加载进度条
        ImageView unreadIcon;			  // 未读图标
        TextView timeView;				  // 时间
        TextView stateView;				  // 状态
        RelativeLayout footer; 			 // 底部布局
        TextView footerText;			 // 底部文字提示
    }
    
    /**
     * Inflates the row layout with no parent and fills every holder field, including the footer
     * views that getView toggles.
     */
    private View inflateItemView(MeetingViewHolder viewHolder){
    	View view = LayoutInflater.from(context).inflate(R.layout.item_me_organize_meeting, null);
        viewHolder.contactLayout = (LinearLayout) view.findViewById(R.id.contactitem_layout);
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.headIcon = (ImageView) view.findViewById(R.id.img_head);
        viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.stateView = (TextView) view.findViewById(R.id.tv_state);
        viewHolder.unreadIcon = (ImageView) view.findViewById(R.id.img_unread);
        viewHolder.footer = (RelativeLayout) view.findViewById(R.id.foot);
        viewHolder.footerText = (TextView) view.findViewById(R.id.foot_text);
        viewHolder.loadProgress = (ProgressBar) view.findViewById(R.id.load_progress);
        
        return view;
    }
    
    /**
     * 发送广播
     * @param action
     */
    void sendBroadcast2(String action) {
		// The intent carries only the action and is sent through LocalBroadcastManager on the
		// application context, so only receivers registered with that manager in this app get it.
		Intent  intent = new Intent(action);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(App.appContext);
		manager.sendBroadcast(intent);
	}
}
