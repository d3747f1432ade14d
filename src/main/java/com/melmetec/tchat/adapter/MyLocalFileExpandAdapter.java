/*
 * Lists local files in expandable groups and lets the user pick one to send or open it. Selection
 * is a single path string in selectedPath, compared by value with each file's url, so it survives
 * setGroupList with new objects. In select mode a row click toggles it and tells
 * OnSelectionChangeListener with tabType; otherwise the click opens the file with a VIEW intent.
 * Each row's delete button hands the file and the adapter to LocalFileDeleteListener, and
 * deleteLocalFile removes the file from disk and from every group. Clicks, deletion and
 * setGroupList do not re-bind rows; refresh does.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.MyLocalFileGroupInfo;
import com.melmetec.tchat.message.bean.MyLocalFileInfo;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 本地文件分组列表：选择模式下点击选中一个要发送的文件，否则点击打开；每行可删除文件。
 */
public class MyLocalFileExpandAdapter extends BaseExpandableListAdapter {

	public interface OnSelectionChangeListener {
		void onSelectionChanged(int tabType);
	}

	private final Activity context;
	private final ExpandableListView listView;
	private final boolean selectMode;
	private final int tabType;
	private ArrayList<MyLocalFileGroupInfo> groups = new ArrayList<MyLocalFileGroupInfo>();
	private OnSelectionChangeListener selectionListener;
	private String selectedPath;

	public MyLocalFileExpandAdapter(Activity context, ExpandableListView listView, boolean selectMode, int tabType) {
		this.context = context;
		this.listView = listView;
		this.selectMode = selectMode;
		this.tabType = tabType;
	}

	public void setGroupList(ArrayList<MyLocalFileGroupInfo> groups) {
		this.groups = groups == null ? new ArrayList<MyLocalFileGroupInfo>() : groups;
		// Unlike the cloud adapter, every group is expanded whenever a list view was given; the
		// expansion is posted so it runs on the main thread after this call returns.
		if (listView != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < getGroupCount(); i++) {
						listView.expandGroup(i);
					}
				}
			});
		}
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * @return 选中文件的路径；没有选中时为 null
	 */
	public String getSelectedFile() {
		return selectedPath;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 删除本地文件，并从所在分组中移除
	 */
	static void deleteLocalFile(MyLocalFileExpandAdapter adapter, MyLocalFileInfo fileInfo) {
		// A null file does nothing.
		if (fileInfo == null) {
			return;
		}
		// Disk deletion is tried only for a non-empty url; a file already gone counts as deleted,
		// but a failed delete shows a toast and leaves the lists and selection unchanged.
		if (!TextUtils.isEmpty(fileInfo.getUrl())) {
			File file = new File(fileInfo.getUrl());
			if (file.exists() && !file.delete()) {
				PopupManager.getInstance().showToast(adapter.context, "删除失败");
				return;
			}
		}
		for (MyLocalFileGroupInfo group : adapter.groups) {
			// Removal uses the file object's equals and runs over every group, removing the first
			// match in each; a group with a null list is skipped through the empty substitute
			// list.
			filesOf(group).remove(fileInfo);
		}
		// Only when the deleted file was the selected one is the selection cleared and the
		// listener told with tabType.
		if (TextUtils.equals(adapter.selectedPath, fileInfo.getUrl())) {
			adapter.selectedPath = null;
			if (adapter.selectionListener != null) {
				adapter.selectionListener.onSelectionChanged(adapter.tabType);
			}
		}
	}

	private static ArrayList<MyLocalFileInfo> filesOf(MyLocalFileGroupInfo group) {
		ArrayList<MyLocalFileInfo> files = group.getFileInfos();
		return files == null ? new ArrayList<MyLocalFileInfo>() : files;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return filesOf(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return filesOf(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_file_group_item, null);
		}
		MyLocalFileGroupInfo group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getName());
		((TextView) convertView.findViewById(R.id.tv_group_count)).setText(String.valueOf(filesOf(group).size()));
		return convertView;
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag for reuse.
	 */
	class ViewHolder {
		ImageView iconView;
		ImageView checkView;
		TextView nameView;
		TextView infoView;
		TextView deleteButton;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_file_expand_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_file_type);
			holder.checkView = (ImageView) convertView.findViewById(R.id.checkbox_file);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_file_info);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyLocalFileInfo fileInfo = filesOf(groups.get(groupPosition)).get(childPosition);
		holder.nameView.setText(fileInfo.getfName());
		holder.infoView.setText(MyCloudFileExpandAdapter.formatSize(fileInfo.getfSize()) + "  "
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(fileInfo.getcTime())));
		holder.iconView.setImageResource(MyCloudFileExpandAdapter.iconOf(fileInfo.getfName()));
		// The check shows only in select mode and only on the row whose url equals selectedPath.
		holder.checkView.setVisibility(selectMode && TextUtils.equals(selectedPath, fileInfo.getUrl()) ? View.VISIBLE : View.INVISIBLE);
		// New delete and click listeners are set on each bind so a recycled row acts on the file
		// it now shows.
		holder.deleteButton.setOnClickListener(new LocalFileDeleteListener(this, fileInfo));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectMode) {
					// Clicking the selected file again clears the selection and clicking another
					// moves it there; the check mark changes only on the next re-bind.
					selectedPath = TextUtils.equals(selectedPath, fileInfo.getUrl()) ? null : fileInfo.getUrl();
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(tabType);
					}
				} else {
					openFile(fileInfo);
				}
			}
		});
		return convertView;
	}

	private void openFile(MyLocalFileInfo fileInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The url is used as a file path, and the MIME type comes from the file name through
		// mimeOf.
		intent.setDataAndType(Uri.fromFile(new File(fileInfo.getUrl())), MyCloudFileExpandAdapter.mimeOf(fileInfo.getfName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			PopupManager.getInstance().showToast(context, "没有可打开此文件的应用");
		}
	}
}
