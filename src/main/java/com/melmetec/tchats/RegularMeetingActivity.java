/*
 * Shows the user's meetings in a swipe-to-refresh list. requestMeetings asks MeetingManager to
 * query a page. Separately, a MeetingListLoader delivers a list through onLoadFinished and
 * onMeetingsLoaded to updateMeetingList. updateMeetingList refills the meetings list that the
 * adapter wraps, sorts it, and switches between the list and the empty view. Broadcasts either
 * start a new query or restart the loader under a fresh id. onDestroy sends a local "read"
 * broadcast.
 */
package com.melmetec.tchats;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.MyMeetingListAdapter;
import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse.MeetingResponseData;
import com.melmetec.tchat.localloader.MeetingListLoader;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RegularMeetingActivity extends BaseActivity
		implements LoaderManager.LoaderCallbacks<List<MeetingResponseData>>, View.OnClickListener
{
	private LinearLayout emptyView;
	private TextView emptyText;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private MyMeetingListAdapter adapter;
	/**
	 * 防止loader覆盖
	 */
	private int pageIndex;
	/**
	 * The adapter is built on this same instance, so updates clear and refill it in place rather
	 * than replacing it.
	 */
	public List<MeetingResponseData> meetings = new ArrayList<MeetingResponseData>();
	boolean loading;
	private MeetingManager meetingManager;
	@Override
	public void onLoadFinished(Loader<List<MeetingResponseData>> loader, List<MeetingResponseData> data)
	{
		onMeetingsLoaded(loader, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regular_meeting);
		meetingManager = MeetingManager.getInstance();
		initViews();
		setupList();
		registerActions();
		// Starts loader 0 and asks MeetingManager for page "1".
		getLoaderManager().initLoader(pageIndex, null, this);
		requestMeetings("1");
	}

	private void setupList()
	{
		refreshLayout.setOnRefreshListener(new RegularMeetingRefreshListener(this));
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		adapter = new MyMeetingListAdapter(meetings, this);
		listView.setAdapter(adapter);
	}

	void requestMeetings(String pageIndex)
	{
		// The waiting text is shown while a request is outstanding; updateMeetingList replaces it
		// when data arrives.
		loading = true;
		emptyText.setText(R.string.wait2);
		meetingManager.queryMeetings(pageIndex);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 更新会议列表
	 * @param data
	 */
	protected synchronized void updateMeetingList(List<MeetingResponseData> data)
	{
		if (data == null || data.isEmpty())
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.empty_meeting);
			meetings.clear();
			listView.requestLayout();
			adapter.notifyDataSetChanged();
			// When meetingManager.getState() is 0, the waiting text overrides the empty-list text
			// set just above.
			if (meetingManager.getState() == 0)
			{
				emptyText.setText(R.string.wait2);
			}
			else
			{
				emptyText.setText(R.string.empty_meeting);
			}
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			meetings.clear();
			meetings.addAll(data);
			// Sorting happens after the copy, so the adapter sees the list in comparator order.
			sortMeetings(meetings);
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}
		// The loading dialog is shown only for an empty list while the state is 0; in every other
		// case open dialogs are closed.
		if (meetings.size() == 0 && meetingManager.getState() == 0)
		{
			showLoadingDlg("正在获取数据", true);
		}
		else
		{
			closeDlgs();
		}
	}

	private void sortMeetings(List<MeetingResponseData> data)
	{
		Collections.sort(data, new MeetingTimeComparator(this));
	}

	/**
	 * 比较两个yyyyMMddHHmmss格式的时间，time2较晚返回1，较早返回-1，否则返回0
	 */
	int compareTime(long time1, long time2)
	{
		int isTrue = 0;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date1 = formatter.parse(time1 + "");
			Date date2 = formatter.parse(time2 + "");
			long beginTime = date1.getTime();
			long endTime = date2.getTime();

			// For example, if time2 is one second after time1, the difference is 1000 ms and the
			// result is 1; swapping the arguments gives -1.
			if (endTime - beginTime > 0)
			{
				isTrue = 1;
			}
			else if (endTime - beginTime < 0)
			{
				isTrue = -1;
			}

		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return isTrue;
		}
		return isTrue;

	}

	private void initViews()
	{
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		listView = (ListView) findViewById(R.id.meetingLV);
		emptyView = (LinearLayout) findViewById(R.id.noContent);
		emptyText = (TextView)findViewById(R.id.no_content_tv);
	}

	protected void registerActions()
	{
		addReceiveAction("broadcast_meeting_action");
		addReceiveAction("broadcast_new_meeting_topic_action");
		addReceiveAction("broadcast_load_meeting_action");
		addReceiveAction(4245);
		addReceiveAction("loading_more_meeting");
	}

	private void reloadMeetings()
	{
		// The old loader is destroyed and a new one started under the next id (for example, 0 then
		// 1), which forces a new load.
		getLoaderManager().destroyLoader(pageIndex);
		pageIndex++;
		getLoaderManager().initLoader(pageIndex, null, this);
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent)
	{
		super.handleBroadcastReceiver(context, intent);
		if (intent == null)
		{
			return;
		}
		if ("broadcast_meeting_action".equals(intent.getAction()))
		{
			reloadMeetings();
		}
		// This is the same action that sendReadBroadcast posts from onDestroy.
		if ("com.melmetec.tchat.read.meeting.success.broadcast".equals(intent.getAction()))
		{
			reloadMeetings();
		}
		if ("broadcast_load_meeting_action".equals(intent.getAction())
				|| "broadcast_new_meeting_topic_action".equals(intent.getAction()))
		{
			requestMeetings("1");
		}
		if("loading_more_meeting".equals(intent.getAction())){
			showLoadingDlg("正在获取数据", true);
			
			// Load-more passes an empty page value instead of "1".
			requestMeetings("");
		}
		// The request code is parsed from the action string; code 4245 refreshes page "1".
		int requestCode = StringUtil.getRequestCode(intent.getAction());
		switch (requestCode)
		{
		case 4245:
			requestMeetings("1");
			break;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.messageBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public Loader<List<MeetingResponseData>> onCreateLoader(int id, Bundle arg1)
	{
		return new MeetingListLoader(this);
	}

	public void onMeetingsLoaded(Loader<List<MeetingResponseData>> load, List<MeetingResponseData> data)
	{
		// Stops the swipe-refresh spinner before the list is rebuilt.
		refreshLayout.setRefreshing(false);
		loading = false;
		Log.e("vvv", "onLoadFinished_start" + System.currentTimeMillis());
		updateMeetingList(data);
		Log.e("vvv", "onLoadFinished_end" + System.currentTimeMillis());
	}

	@Override
	public void onLoaderReset(Loader arg0)
	{
	}
	@Override
	protected void onDestroy()
	{
		// The read broadcast goes out before super.onDestroy runs.
		sendReadBroadcast();
		super.onDestroy();
	}

	private void sendReadBroadcast()
	{
		Intent intent = new Intent("com.melmetec.tchat.read.meeting.success.broadcast");
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}
}
