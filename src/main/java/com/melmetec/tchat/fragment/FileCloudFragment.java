/*
 * Shows the user's collected cloud files in two expandable lists, one grouped by time and one by
 * file type, and tab buttons switch which list is visible. onCreateView binds the views and
 * listeners, then starts a FileCloudLoadTask and asks FavoriteController to download the current
 * user's collected file list. groupFiles sorts a file list into three time groups and five type
 * groups held in timeGroups and typeGroups, and refreshAdapters binds those lists to the two
 * views, so groupFiles must run first for new data to appear. Once the fragment is detached,
 * groupFiles, refreshAdapters and loadCloudFiles only log.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.MyCloudFileExpandAdapter;
import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.MyFileGroupInfo;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** 类名称：FileCloudFragment.java  
 *  类介绍：文件云
 *
 */
public class FileCloudFragment extends BaseFragment implements View.OnClickListener, MyCloudFileExpandAdapter.ListenerCreateFolder{
	/**
	 * Both lists keep their instances; groupFiles clears and refills them, and refreshAdapters
	 * hands them to the adapters again.
	 */
	private ArrayList<MyFileGroupInfo> timeGroups = new ArrayList<MyFileGroupInfo>();
	private ArrayList<MyFileGroupInfo> typeGroups = new ArrayList<MyFileGroupInfo>();
	
	// View
	private TextView timeTabText, typeTabText;
	private ExpandableListView timeListView;
	private ExpandableListView typeListView;
	private Button timeButton, typeButton;
	private Activity activity;

	/**
	 * Tracks the visible tab; getSelectedFileInfo reads the time adapter when this is true and the
	 * type adapter otherwise.
	 */
	private boolean showTime = true;
	/**
	 * Only passed to adapter constructors, so a change takes effect the next time refreshAdapters
	 * creates adapters.
	 */
	private boolean expandAll;
	private boolean editMode;
	
	private MyCloudFileExpandAdapter timeAdapter;
	private MyCloudFileExpandAdapter typeAdapter;
	
	/**
	 * Bounds computed in groupFiles, in seconds.
	 */
	private long weekStart;
	private long weekEnd;
	private long monthStart;

	/**
	 * One listener instance serves both list views.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

	/** In edit mode a tap opens a file and a long press offers to forward or delete it. */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// refreshAdapters creates the time adapter before the type adapter. Before the first
		// refresh the flag is only stored, and it is applied when both adapters are built.
		if (timeAdapter != null) {
			timeAdapter.setEditMode(editMode);
			typeAdapter.setEditMode(editMode);
		}
	}

	public CollectFileRequest.FileInfo getSelectedFileInfo(){	// 当前选项卡中选中的文件
		// Both adapters are null until refreshAdapters has run.
		return showTime ? timeAdapter.getSelectedFile() : typeAdapter.getSelectedFile();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_file, null);
		// The lists stay without adapters until refreshAdapters runs.
		initViews(view);
		setListeners();
		loadData();
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for the adapters that refreshAdapters creates.
		this.activity = activity;
	}

	/**
	 *功能介绍：下载云文件
	 */
	public void loadCloudFiles() {
        // detached comes from BaseFragment; while it is set, no task is started.
        if(detached){
            Logger.debug("BaseFragement", "isDetach");
        }
        else {
            FileCloudLoadTask loadTask = new FileCloudLoadTask(FileCloudFragment.this);
            loadTask.execute();
        }
	}

    /**
     *功能介绍：刷新列表
     */
    final void refreshAdapters() {
        if (detached) {
            Logger.debug("BaseFragment", "isDetach");
        } else {
            // The first refresh for each list view creates its adapter; later refreshes pass the
            // lists again and notify.
            if (timeAdapter == null || timeListView.getExpandableListAdapter() != timeAdapter) {
                // The last argument, 1 for time and 2 for type, is the index that comes back to
                // onCreateFolder.
                timeAdapter = new MyCloudFileExpandAdapter(activity, timeListView, expandAll, 1);
                timeAdapter.setGroupList(timeGroups);
                timeAdapter.setListener(this);
                timeListView.setAdapter(timeAdapter);
            } else {
                timeAdapter.setGroupList(timeGroups);
                timeAdapter.notifyDataSetChanged();
            }

            if (typeAdapter == null || typeListView.getExpandableListAdapter() != typeAdapter) {
                typeAdapter = new MyCloudFileExpandAdapter(activity, typeListView, expandAll, 2);
                typeAdapter.setGroupList(typeGroups);
                typeAdapter.setListener(this);
                typeListView.setAdapter(typeAdapter);
                // Reapplies the stored edit mode to both adapters; this runs only when the type
                // adapter is recreated.
                setEditMode(editMode);
            } else {
                typeAdapter.setGroupList(typeGroups);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }
	

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		timeTabText = (TextView) view.findViewById(R.id.tv_time_down);
		typeTabText = (TextView) view.findViewById(R.id.tv_type_down);
		timeListView = (ExpandableListView) view.findViewById(R.id.list_file_time);
		typeListView = (ExpandableListView) view.findViewById(R.id.list_file_type);
		timeButton = (Button) view.findViewById(R.id.btn_time);
		typeButton = (Button) view.findViewById(R.id.btn_type);
	}

	/**
	 * 绑定监听器
	 */
	private void setListeners() {
		timeButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
		timeListView.setOnChildClickListener(childClickListener);
		typeListView.setOnChildClickListener(childClickListener);
	}

	/**
	 * 加载云文件数据
	 */
	private void loadData() {
		loadCloudFiles();
		FavoriteController.getInstance().downloadCollectFileList(UserSession.getInstance().getUserId());
	}

    void groupFiles(ArrayList<CollectFileRequest.FileInfo> files) {

		if(detached){
            Logger.debug("BaseFragment", "isDetach");
        }
        else {
			// A null list leaves the previous groups unchanged.
			if (files != null) {
				Calendar cal = Calendar.getInstance();
				// Truncates today to 00:00:00. This set call leaves the millisecond field as it
				// was, and the later division by 1000 drops it.
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

				// Calendar.MONDAY is 2, so this moves to Monday 00:00 of the calendar's current
				// week, which depends on the default locale's first day of the week.
				cal.set(Calendar.DAY_OF_WEEK, 2);
				Date date = cal.getTime();
				// Kept in seconds (milliseconds divided by 1000) and compared directly with
				// getcTime().
				weekStart = cal.getTime().getTime() / 1000;
				cal.setTime(date);
				// weekEnd is Monday 00:00 plus seven days, so the whole Sunday falls inside the week.
				cal.add(Calendar.DAY_OF_WEEK, 7);
				weekEnd = cal.getTime().getTime() / 1000;
				cal.setTime(date);
				// monthStart is three weeks before that Monday, so the middle group covers the 21
				// days before the current week. For example, with Monday at M seconds, a file at M
				// - 86400 goes to timeBeforeWeek and one at M - 30 × 86400 goes to
				// timeBeforeMonth.
				cal.add(Calendar.DATE, -21);
				monthStart = cal.getTime().getTime() / 1000;

				MyFileGroupInfo timeWeek = new MyFileGroupInfo();
				MyFileGroupInfo timeBeforeWeek = new MyFileGroupInfo();
				MyFileGroupInfo timeBeforeMonth = new MyFileGroupInfo();
				MyFileGroupInfo typeText = new MyFileGroupInfo();
				MyFileGroupInfo typePic = new MyFileGroupInfo();
				MyFileGroupInfo typeMedia = new MyFileGroupInfo();
				MyFileGroupInfo typeCompress = new MyFileGroupInfo();
				MyFileGroupInfo typeOther = new MyFileGroupInfo();

				timeWeek.setName(App.getContext().getResources().getString(R.string.my_file_time_in_week));
				timeBeforeWeek.setName(App.getContext().getResources().getString(R.string.my_file_time_before_week));
				timeBeforeMonth.setName(App.getContext().getResources().getString(R.string.my_file_time_before_money));

				typeText.setName(App.getContext().getResources().getString(R.string.my_file_type_text_file));
				typePic.setName(App.getContext().getResources().getString(R.string.my_file_type_pic_file));
				typeMedia.setName(App.getContext().getResources().getString(R.string.my_file_type_voice_video_file));
				typeCompress.setName(App.getContext().getResources().getString(R.string.my_file_type_compress_file));
				typeOther.setName(App.getContext().getResources().getString(R.string.my_file_type_other_file));

				for (int i = 0; i < files.size(); i++) {
					CollectFileRequest.FileInfo fileInfo = files.get(i);

					// 按时间归类
					if (weekStart < fileInfo.getcTime() && fileInfo.getcTime() < weekEnd) {
						timeWeek.addInfo(fileInfo);
					} else if (monthStart < fileInfo.getcTime() && fileInfo.getcTime() < weekStart) {
						timeBeforeWeek.addInfo(fileInfo);
					} else {
						timeBeforeMonth.addInfo(fileInfo);
					}

					// 按类型归类
					switch (FileUtils.getFileType(fileInfo.getfName())){
						case 0:
							typePic.addInfo(fileInfo);
						break;
						case 3:
						case 4:
							typeMedia.addInfo(fileInfo);
						break;
						case 1:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
							typeText.addInfo(fileInfo);
						break;
						case 2:
							typeCompress.addInfo(fileInfo);
						break;
						default:
							typeOther.addInfo(fileInfo);
					}
				}

				if(timeGroups != null){
					timeGroups.clear();
				}else{
					timeGroups = new ArrayList<MyFileGroupInfo>();
				}
				// The order of these adds sets the order of the groups in each list.
				timeGroups.add(timeWeek);
				timeGroups.add(timeBeforeWeek);
				timeGroups.add(timeBeforeMonth);

				if(typeGroups != null){
					typeGroups.clear();
				}else{
					typeGroups = new ArrayList<MyFileGroupInfo>();
				}
				typeGroups.add(typeText);
				typeGroups.add(typePic);
				typeGroups.add(typeMedia);
				typeGroups.add(typeCompress);
				typeGroups.add(typeOther);
			}
        }
	}

	/**
	 * 显示时间选项卡
	 */
	private void showTimeTab() {
		timeButton.setTextColor(App.getContext().getResources().getColor(R.color.my_file_blue_color));
		typeButton.setTextColor(App.getContext().getResources().getColor(R.color.my_file_grey_color));

		// Only the selected tab's text view gets the selected background; the other one is
		// cleared.
		timeTabText.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.my_file_tab_selected));
		typeTabText.setBackgroundDrawable(null);

		timeListView.setVisibility(View.VISIBLE);
		typeListView.setVisibility(View.GONE);
	}

	/**
	 * 显示分类选项卡
	 */
	private void showTypeTab() {
		timeButton.setTextColor(App.getContext().getResources().getColor(R.color.my_file_grey_color));
		typeButton.setTextColor(App.getContext().getResources().getColor(R.color.my_file_blue_color));

		timeTabText.setBackgroundDrawable(null);
		typeTabText.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.my_file_tab_selected));

		timeListView.setVisibility(View.GONE);
		typeListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// showTime changes with the tab, so getSelectedFileInfo reads from the visible list.
		case R.id.btn_time:	// 时间
			showTime = true;
			showTimeTab();
			break;
			
		case R.id.btn_type:	// 类型
			showTime = false;
			showTypeTab();
			break;
		}
	}

	@Override
	public boolean isAutoRefresh() {
		return false;
	}
	@Override
	public void onCreateFolder(int index) {
		// 1 and 2 match the index given to the time and type adapters when refreshAdapters creates
		// them; other values are ignored.
		if(index == 1){
			if(timeAdapter != null){
				timeAdapter.refresh();
			}
		}else if(index == 2){
			if(typeAdapter != null)
				typeAdapter.refresh();
		}

	}
}
