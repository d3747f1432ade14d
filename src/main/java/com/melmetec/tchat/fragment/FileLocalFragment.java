/*
 * Lists the files found under the user's cache directory in two expandable lists: one grouped by
 * modification time and one grouped by file type. Two tab buttons choose which list is visible.
 * onCreateView binds the views and listeners, then starts LoadFilesTask. On a worker thread, that
 * task calls unregisterBroadcast, which scans the directory and rebuilds timeGroups and
 * typeGroups. Back on the UI thread, refreshAdapters hands those lists to the adapters.
 * isTimeTabSelected, set by onClick, decides which adapter registerBroadcast asks for the selected
 * file.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.MyLocalFileExpandAdapter;
import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.message.bean.MyLocalFileGroupInfo;
import com.melmetec.tchat.message.bean.MyLocalFileInfo;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 本地文件管理页面
 *
 */
public class FileLocalFragment extends BaseFragment implements View.OnClickListener,
		MyLocalFileExpandAdapter.OnSelectionChangeListener {

	/**
	 * Read only when refreshAdapters builds a new adapter, so changing it later does not affect
	 * adapters that already exist.
	 */
	private boolean selectMode;

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Always holds three groups after a scan, in this order: this week, the three weeks before it,
	 * and everything else. The same list instance is cleared and refilled on each scan.
	 */
	private ArrayList<MyLocalFileGroupInfo> timeGroups = new ArrayList<MyLocalFileGroupInfo>();

	/**
	 * Holds five groups after a scan, in this order: text, image, audio/video, compressed and
	 * other.
	 */
	private ArrayList<MyLocalFileGroupInfo> typeGroups = new ArrayList<MyLocalFileGroupInfo>();

	private TextView timeTabText;
	private TextView typeTabText;

	private ExpandableListView timeListView;
	private Button timeTabButton;

	private ExpandableListView typeListView;
	private Button typeTabButton;

	private MyLocalFileExpandAdapter timeAdapter;
	private MyLocalFileExpandAdapter typeAdapter;

	/** 时间tab是否选中 */
	private boolean isTimeTabSelected = true;

	private ArrayList<MyLocalFileInfo> recentFiles = new ArrayList<MyLocalFileInfo>();

	/** 获取到的文件列表 */
	private List<String> fileNames;
	/** 文件对象列表 */
	private List<File> fileList;
	/**
	 * One listener instance is shared by both list views.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new FileLocalChildClickListener(
			this);

	
	/** 本周开始时间戳，单位为秒 */  
	private long weekStartTime;  
    /**
     * Seconds since the epoch: the following Monday at 00:00, which is exclusive.
     */
    private long weekEndTime;  
    /**
     * Seconds since the epoch: 21 days before weekStartTime, so the middle time group spans three
     * weeks.
     */
    private long monthStartTime;  
  
	/**
	 * Kept from onAttach and used as the context for both adapters.
	 */
	private Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.my_file, null);
		bindViews(fragment);
		bindListeners();
		// Each new view starts a fresh scan, so recreating the view reloads the file list.
		startLoad();
		return fragment;

	}

	/**
	 * Returns null only when file is null. The time is copied from lastModified in milliseconds,
	 * while the grouping in unregisterBroadcast compares seconds.
	 */
	private MyLocalFileInfo createFileInfo(File file, int fileType) {
		MyLocalFileInfo fileInfo = null;
		if (file != null){
			String path = file.getPath();
			String name = file.getName();
			long time = file.lastModified();
			long fileSize = file.length();
			fileInfo = new MyLocalFileInfo();
			fileInfo.setcTime(time);
			fileInfo.setfName(name);
			fileInfo.setUrl(path);
			fileInfo.setfSize(fileSize);
			fileInfo.setfType(fileType);
		}
		return fileInfo;
	}

	/**
	 * Runs on LoadFilesTask's worker thread. It computes the week boundaries, scans the cache
	 * directory and rebuilds both group lists. When detached is true, it only logs and leaves the
	 * previous groups in place.
	 */
	private void unregisterBroadcast() {
		if (!detached){
		    Calendar calendar = Calendar.getInstance();  
		    // Sets today at 00:00:00. The millisecond field is left untouched, but the later
		    // division by 1000 drops it.
		    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar  
		            .get(Calendar.DATE), 0, 0, 0);  
		    // 获取本周开始时间  
		    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);  
		    // Example: on Wednesday at 10:30 the steps above give Monday of the same week at
		    // 00:00, which becomes weekStartTime.
		    Date weekStartDate = calendar.getTime();  
		    weekStartTime = calendar.getTime().getTime() / 1000;  
		      
		    // 获取本周结束时间  
		    calendar.setTime(weekStartDate);  
		     
		    // Seven days after Monday at 00:00. For example, Monday 00:00 plus 7 days gives the
		    // following Monday at 00:00, so all of Sunday falls inside the week.
		    calendar.add(Calendar.DAY_OF_WEEK, 7);  
		    weekEndTime = calendar.getTime().getTime() / 1000;  
		      
		    // 本周开始时间往前推21天  
		    calendar.setTime(weekStartDate);  
		    // Example: if weekStartTime is a Monday at 00:00, monthStartTime is the Monday three
		    // weeks earlier at 00:00.
		    calendar.add(Calendar.DATE, -21);  
		    monthStartTime = calendar.getTime().getTime() / 1000;  
		    
			MyLocalFileGroupInfo timeGroupInLocalWeek = new MyLocalFileGroupInfo();
			MyLocalFileGroupInfo timeGroupBeforeLocalWeek = new MyLocalFileGroupInfo();
			MyLocalFileGroupInfo timeGroupBeforeLocalMonth = new MyLocalFileGroupInfo();
			timeGroupInLocalWeek.setName(App.getContext().getResources().getString(R.string.my_file_time_in_week));
			timeGroupBeforeLocalWeek.setName(App.getContext().getResources().getString(R.string.my_file_time_before_week));
			timeGroupBeforeLocalMonth.setName(App.getContext().getResources().getString(R.string.my_file_time_before_money));
			ArrayList<MyLocalFileInfo> timeGroupBeforeLocalMonthFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> typeGroupTxtFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> typeGroupImageFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> typeGroupAVFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> typeGroupZipFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> timeGroupInLocalWeekFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> timeGroupBeforeLocalWeekFiles = new ArrayList<MyLocalFileInfo>();
			ArrayList<MyLocalFileInfo> typeGroupOtherFiles = new ArrayList<MyLocalFileInfo>();
			// Falls back to the path stored in preferences and writes it into the static field, so
			// later reads reuse it.
			if (TextUtils.isEmpty(CacheFileNames.userCachePath))
			{
				CacheFileNames.userCachePath = AppPreferences.getCacheLoginUserPath();
			}
			fileNames = FileUtils.getFilePaths(CacheFileNames.userCachePath);
			for (int i = 0; i < fileNames.size(); i++) {
				File tempFile = new File(fileNames.get(i));
				// Converted to seconds to match the three boundary fields.
				long filelastmodif = tempFile.lastModified() / 1000;
				int fileType = FileUtils.getFileType(tempFile);
				MyLocalFileInfo myLocalFileInfo = createFileInfo(tempFile, fileType);
			    if (myLocalFileInfo != null) {
					// The bounds are strict. A file stamped exactly at weekStartTime, or at or
					// after weekEndTime, fails both tests and lands in the last time group. For
					// example, lastModified equal to weekStartTime satisfies neither condition.
					if (weekStartTime < filelastmodif && filelastmodif < weekEndTime) {
						timeGroupInLocalWeekFiles.add(myLocalFileInfo);
					} else if (monthStartTime < filelastmodif && filelastmodif < weekStartTime) {
						timeGroupBeforeLocalWeekFiles.add(myLocalFileInfo);
					} else {
						timeGroupBeforeLocalMonthFiles.add(myLocalFileInfo);
					}
				}

				// Codes are mapped by this switch only: 0 to image, 3 and 4 to audio/video, 1 and
				// 5 to 9 to text, 2 to compressed, and 10 to other. Any other code puts the file
				// in a time group but no type group.
				switch (fileType) {
				case 0:
					if (myLocalFileInfo != null) {
						typeGroupImageFiles.add(myLocalFileInfo);
					}
					break;
				case 3:
				case 4:
					if (myLocalFileInfo != null) {
						typeGroupAVFiles.add(myLocalFileInfo);
					}
					break;
				case 1:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					if (myLocalFileInfo != null) {
						typeGroupTxtFiles.add(myLocalFileInfo);
					}
					break;
				case 2:
					if (myLocalFileInfo != null) {
						typeGroupZipFiles.add(myLocalFileInfo);
					}
					break;
				case 10:
					if (myLocalFileInfo != null) {
						typeGroupOtherFiles.add(myLocalFileInfo);
					}
					break;
				default:
					break;
				}
			}

			//时间分组
			if (typeGroups != null) {
				// Cleared in place rather than replaced, so an adapter that already holds these
				// lists sees the new contents. The else branch only covers a null field.
				typeGroups.clear();
			} else {
				typeGroups = new ArrayList<MyLocalFileGroupInfo>();
			}
			if (timeGroups != null) {
				timeGroups.clear();
			} else {
				timeGroups = new ArrayList<MyLocalFileGroupInfo>();
			}
			timeGroupInLocalWeek.setFileInfos(timeGroupInLocalWeekFiles);
			timeGroupBeforeLocalWeek.setFileInfos(timeGroupBeforeLocalWeekFiles);
			timeGroupBeforeLocalMonth.setFileInfos(timeGroupBeforeLocalMonthFiles);
			// Insertion order sets each group's position in the time list.
			timeGroups.add(timeGroupInLocalWeek);
			timeGroups.add(timeGroupBeforeLocalWeek);
			timeGroups.add(timeGroupBeforeLocalMonth);

			//类型分组
			MyLocalFileGroupInfo typeGroupTxt = new MyLocalFileGroupInfo();
		    // The same five-group build as above. Add order sets group positions in the type list.
		    typeGroupTxt.setFileInfos(typeGroupTxtFiles);
		    typeGroupTxt.setName(App.getContext().getResources().getString(R.string.my_file_type_text_file));
		    typeGroups.add(typeGroupTxt);
			MyLocalFileGroupInfo typeGroupImage = new MyLocalFileGroupInfo();
			typeGroupImage.setFileInfos(typeGroupImageFiles);
			typeGroupImage.setName(App.getContext().getResources().getString(R.string.my_file_type_pic_file));
			typeGroups.add(typeGroupImage);
			MyLocalFileGroupInfo typeGroupAV = new MyLocalFileGroupInfo();
			typeGroupAV.setFileInfos(typeGroupAVFiles);
			typeGroupAV.setName(App.getContext().getResources().getString(R.string.my_file_type_voice_video_file));
			typeGroups.add(typeGroupAV);
			MyLocalFileGroupInfo typeGroupZip = new MyLocalFileGroupInfo();
			typeGroupZip.setFileInfos(typeGroupZipFiles);
			typeGroupZip.setName(App.getContext().getResources().getString(R.string.my_file_type_compress_file));
			typeGroups.add(typeGroupZip);
			MyLocalFileGroupInfo typeGroupOther = new MyLocalFileGroupInfo();
			typeGroupOther.setFileInfos(typeGroupOtherFiles);
			typeGroupOther.setName(App.getContext().getResources().getString(R.string.my_file_type_other_file));
			typeGroups.add(typeGroupOther);
		} else {
			// Leaves timeGroups and typeGroups as they were, so refreshAdapters shows the previous
			// scan.
			Logger.log("BaseFragment", "isDetach");
		}
	}

	/** 注册需要监听的消息 */
	private void initCache() {

		FavoriteController controller = FavoriteController.getInstance();
		addActionRes(5173);
		addActionRes(5184);
	}

	/**
	 * Returns the selection from the adapter of the visible tab. Both adapters are null until
	 * refreshAdapters has run, so this must not be called before the first scan completes.
	 */
	public String registerBroadcast() {

		if (isTimeTabSelected) {
			return timeAdapter.getSelectedFile();
		} else {
			return typeAdapter.getSelectedFile();
		}

	}

	@Override
	protected void onLocalBroadcast(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		// Every action code falls to default, so no broadcast changes this page.
		switch (StringUtil.toActionCode(intent.getAction())) {
		default:
			break;
		}
	}

	/**
	 * 启动异步任务获取所有本地文件
	 */
	private void loadFileData() {
		if (detached) {
			Logger.log("BaseFragment", "isDetach");
		} else {
			// A new task is created on every call.
			LoadFilesTask task = new LoadFilesTask();
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			// The single empty string is passed through to scanFiles, which ignores it.
			task.execute(new String[]{""});
		}

	}

	/**
	 * Runs on the UI thread after a scan. The first call for each list view creates the adapters,
	 * and later calls only swap in the lists and notify.
	 */
	private void refreshAdapters() {

		if (detached) {
			Logger.log("BaseFragment", "isDetach");
		} else {
			// A new adapter is built when none exists or when the list view holds a different one,
			// for example after onCreateView has inflated a fresh view. Otherwise the current
			// adapter gets the same group lists and is notified.
			if (timeAdapter == null || timeListView.getExpandableListAdapter() != timeAdapter) {
				// The 1 here, and the 2 given to the type adapter, match the tab types that
				// onSelectionChanged routes to each adapter.
				timeAdapter = new MyLocalFileExpandAdapter(activity, timeListView,
						selectMode, 1);
				timeAdapter.setGroupList(timeGroups);
				timeAdapter.setOnSelectionChangeListener(this);
				timeListView.setAdapter(timeAdapter);
			} else {
				timeAdapter.setGroupList(timeGroups);
				timeAdapter.notifyDataSetChanged();
			}
			if (typeAdapter == null || typeListView.getExpandableListAdapter() != typeAdapter) {
				typeAdapter = new MyLocalFileExpandAdapter(activity, typeListView,
						selectMode, 2);
				typeAdapter.setGroupList(typeGroups);
				typeAdapter.setOnSelectionChangeListener(this);
				typeListView.setAdapter(typeAdapter);
			} else {
				typeAdapter.setGroupList(typeGroups);
				typeAdapter.notifyDataSetChanged();
			}
		}

	}

	

	

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Must run before bindListeners and startLoad, which use the fields set here.
	 */
	private void bindViews(View v) {

		timeTabText = (TextView) v.findViewById(R.id.tv_time_down);
		typeTabText = (TextView) v.findViewById(R.id.tv_type_down);

		timeListView = (ExpandableListView) v.findViewById(R.id.list_file_time);
		typeListView = (ExpandableListView) v.findViewById(R.id.list_file_type);

		timeTabButton = (Button) v.findViewById(R.id.btn_time);
		typeTabButton = (Button) v.findViewById(R.id.btn_type);
		fileList = new ArrayList<File>();

	}

	private void bindListeners() {

		timeTabButton.setOnClickListener(this);
		typeTabButton.setOnClickListener(this);
		timeListView.setOnChildClickListener(childClickListener);
		typeListView.setOnChildClickListener(childClickListener);
	}

	private void startLoad() {
		loadFileData();

	}

	/**
	 * Only changes appearance and visibility. onClick updates isTimeTabSelected after calling
	 * this.
	 */
	private void showTimeTab() {
		timeTabButton
				.setTextColor(getResources().getColor(R.color.my_file_blue_color));
		typeTabButton
				.setTextColor(getResources().getColor(R.color.my_file_grey_color));
		timeTabText.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.my_file_tab_selected));
		typeTabText.setBackgroundDrawable(null);
		timeListView.setVisibility(View.VISIBLE);
		typeListView.setVisibility(View.GONE);

	}

	private void showTypeTab() {

		timeTabButton
				.setTextColor(getResources().getColor(R.color.my_file_grey_color));
		typeTabButton
				.setTextColor(getResources().getColor(R.color.my_file_blue_color));
		timeTabText.setBackgroundDrawable(null);
		typeTabText.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.my_file_tab_selected));
		timeListView.setVisibility(View.GONE);
		typeListView.setVisibility(View.VISIBLE);

	}

	/**
	 * Keeps isTimeTabSelected in step with the visible tab, which is the flag registerBroadcast
	 * reads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time:
			showTimeTab();
			isTimeTabSelected = true;
			break;
		case R.id.btn_type:
			showTypeTab();
			isTimeTabSelected = false;
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isAutoRefresh() {
		return false;
	}

	/**
	 * A raw AsyncTask: parameters and result pass as Object and are cast back inside.
	 */
	class LoadFilesTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// The cast works because execute receives a String[], which becomes the varargs array
			// itself.
			return scanFiles((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			// scanFiles always returns null, so the cast receives null and str is unused.
			onFilesLoaded((String) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread, so unregisterBroadcast does its disk scan there.
		 */
		protected String scanFiles(String... url) {
			unregisterBroadcast();
			return null;
		}

		protected void onFilesLoaded(String str) {
			super.onPostExecute(str);
			// Runs on the UI thread, after the worker step has finished writing both group lists.
			refreshAdapters();
		}
	}

	/**
	 * Tab type 1 refreshes the time adapter and 2 the type adapter. Other values, and adapters not
	 * yet created, are ignored.
	 */
	@Override
	public void onSelectionChanged(int tabType) {

		if (tabType == 1) {
			if (timeAdapter != null) {
				timeAdapter.refresh();
			}
		} else if (tabType == 2) {
			if (typeAdapter != null) {
				typeAdapter.refresh();
			}
		}

	}

}
