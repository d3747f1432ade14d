/*
 * Lists favorited cloud files in expandable groups, one group view per MyFileGroupInfo and one
 * child row per FileInfo. getChildView binds each row from the file data, from the cache path that
 * WiCacheManagement reports and from downloadResults. It hands the adapter itself to the click,
 * long-click and download listener classes, and the package-visible static helpers such as
 * toggleSelected, showProgress and isKeyPending likewise take the adapter as an argument. Download
 * state is keyed by file url, and single selection is kept in selectedFile and compared by object
 * reference.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.bean.MyFileGroupInfo;
import com.melmetec.tchat.message.file.FileDownloadResult;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 云文件（收藏的文件）分组列表：按时间或类型分组；点击选中要发送的文件（或在编辑模式下打开），
 * 下载按钮下载文件并显示进度，长按删除或分享。
 */
public class MyCloudFileExpandAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "MyCloudFileExpandAdapter";

	/** 下载结果：成功 */
	static final int RESULT_DONE = 0;
	/** 下载结果：下载中 */
	static final int RESULT_LOADING = 2;

	/**
	 * Called by deleteFile with the adapter's tabType after a file is removed from favorites.
	 */
	public interface ListenerCreateFolder {
		void onCreateFolder(int index);
	}

	final Activity context;
	private final ExpandableListView listView;
	private final boolean expandAll;
	private final int tabType;
	private ArrayList<MyFileGroupInfo> groups = new ArrayList<MyFileGroupInfo>();
	private ListenerCreateFolder listener;
	/** 编辑模式下点击打开文件，否则点击选中文件 */
	boolean editMode = false;
	/**
	 * The one selected file, or null; it is compared by reference, so after setGroupList with new
	 * objects no row shows it checked while getSelectedFile still returns it.
	 */
	private CollectFileRequest.FileInfo selectedFile;
	/** 下载结果，以文件 url 为键 */
	final HashMap<String, FileDownloadResult> downloadResults = new HashMap<String, FileDownloadResult>();
	/**
	 * CloudFileLoadListener is given this adapter when the adapter is built.
	 */
	final WiCacheManagement.LoadListener loadListener = new CloudFileLoadListener(this);
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	public MyCloudFileExpandAdapter(Activity context, ExpandableListView listView, boolean expandAll, int tabType) {
		this.context = context;
		this.listView = listView;
		this.expandAll = expandAll;
		this.tabType = tabType;
	}

	public void setListener(ListenerCreateFolder listener) {
		this.listener = listener;
	}

	public void setGroupList(ArrayList<MyFileGroupInfo> groups) {
		// Null becomes an empty list; the rows are not re-bound here, so callers follow with
		// refresh.
		this.groups = groups == null ? new ArrayList<MyFileGroupInfo>() : groups;
		if (expandAll && listView != null) {
			// The expansion is posted rather than done inline, so it runs on the main thread after
			// this call returns and expands every group of whatever list is set by then.
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < getGroupCount(); i++) {
						listView.expandGroup(i);
					}
				}
			});
		}
	}

	public void setEditMode(boolean editMode) {
		// Re-binds the rows because the check mark depends on editMode.
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public CollectFileRequest.FileInfo getSelectedFile() {
		return selectedFile;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	private static ArrayList<CollectFileRequest.FileInfo> filesOf(MyFileGroupInfo group) {
		// A group with a null file list counts as empty; the substitute list is new on each call,
		// so nothing added to it is kept.
		ArrayList<CollectFileRequest.FileInfo> files = group.getFileInfos();
		return files == null ? new ArrayList<CollectFileRequest.FileInfo>() : files;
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
		// Child ids are unique only within a group, and hasStableIds returning false keeps the
		// list from relying on them.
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
		MyFileGroupInfo group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getName());
		((TextView) convertView.findViewById(R.id.tv_group_count)).setText(String.valueOf(filesOf(group).size()));
		return convertView;
	}

	/** 一行文件的视图；progressView 和 resultView 显示下载进度和状态 */
	static class DownloadHolder {
		ImageView iconView;
		ImageView checkView;
		TextView nameView;
		TextView infoView;
		TextView downloadButton;
		ProgressBar progressView;
		TextView resultView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DownloadHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cloud_file_item, null);
			holder = new DownloadHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_file_type);
			holder.checkView = (ImageView) convertView.findViewById(R.id.checkbox_file);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_file_info);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.btn_download);
			holder.progressView = (ProgressBar) convertView.findViewById(R.id.down_progress);
			holder.resultView = (TextView) convertView.findViewById(R.id.tv_download_result);
			convertView.setTag(holder);
		} else {
			holder = (DownloadHolder) convertView.getTag();
		}
		CollectFileRequest.FileInfo fileInfo = filesOf(groups.get(groupPosition)).get(childPosition);
		holder.nameView.setText(fileInfo.getfName());
		holder.infoView.setText(formatSize(fileInfo.getfSize()) + "  " + formatTime(fileInfo.getcTime()));
		holder.iconView.setImageResource(iconOf(fileInfo.getfName()));
		// The check mark shows only outside edit mode and only for the very object in
		// selectedFile; INVISIBLE keeps its space so rows do not shift.
		holder.checkView.setVisibility(!editMode && fileInfo == selectedFile ? View.VISIBLE : View.INVISIBLE);

		String localPath = WiCacheManagement.getInstance().getCollectFilePath(fileInfo.getUrl(), fileInfo.getfName(), null);
		// A file counts as downloaded only when the cache gives a non-empty path and a file exists
		// there; the button then reads open instead of download.
		boolean downloaded = !TextUtils.isEmpty(localPath) && new File(localPath).exists();
		holder.downloadButton.setText(downloaded ? "打开" : "下载");
		holder.downloadButton.setOnClickListener(new CloudFileDownloadClickListener(this,
				downloaded ? localPath : (localPath == null ? null : ""), fileInfo, holder));
		// Progress and status are read from downloadResults by url, not from the row, so a
		// recycled row shows the state of the file it now holds.
		showProgress(this, holder.progressView, fileInfo.getUrl(), fileInfo.getfName());
		showResult(this, holder.resultView, fileInfo.getUrl(), fileInfo.getfName());

		// New listeners are made on each bind so a recycled row acts on its current file.
		convertView.setOnClickListener(new CloudFileClickListener(this, fileInfo));
		convertView.setOnLongClickListener(new CloudFileLongClickListener(this, fileInfo));
		return convertView;
	}

	/**
	 * 选中或取消选中文件；只能选中一个
	 */
	static void toggleSelected(MyCloudFileExpandAdapter adapter, CollectFileRequest.FileInfo fileInfo) {
		// Choosing the selected file again clears the selection and choosing another replaces it,
		// so at most one file is selected; the rows are not re-bound here.
		adapter.selectedFile = adapter.selectedFile == fileInfo ? null : fileInfo;
	}

	/**
	 * 下载中显示进度条，否则隐藏
	 */
	static void showProgress(MyCloudFileExpandAdapter adapter, View progressView, String url, String name) {
		FileDownloadResult result = adapter.downloadResults.get(url);
		// Only an entry with RESULT_LOADING shows the bar; no entry, RESULT_DONE or any other
		// value hides it. progressView must be a ProgressBar for the cast below.
		if (result != null && result.getDownloadResult() == RESULT_LOADING) {
			progressView.setVisibility(View.VISIBLE);
			((ProgressBar) progressView).setProgress(result.getDownloadProgress());
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示下载状态：下载中、已下载或下载失败；没有下载记录时不显示
	 */
	static void showResult(MyCloudFileExpandAdapter adapter, View resultView, String url, String name) {
		FileDownloadResult result = adapter.downloadResults.get(url);
		TextView text = (TextView) resultView;
		if (result == null) {
			text.setVisibility(View.GONE);
			return;
		}
		text.setVisibility(View.VISIBLE);
		// Any result value other than RESULT_LOADING and RESULT_DONE is shown as a failure.
		if (result.getDownloadResult() == RESULT_LOADING) {
			text.setText("下载中 " + result.getDownloadProgress() + "%");
		} else if (result.getDownloadResult() == RESULT_DONE) {
			text.setText("已下载");
		} else {
			text.setText("下载失败");
		}
	}

	static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * 下载的文件仍在列表中时才接受它的下载回调
	 */
	static boolean isKeyPending(MyCloudFileExpandAdapter adapter, String key) {
		// True when any file in any group has this url; the scan walks every listed file, so its
		// cost grows with the list.
		for (MyFileGroupInfo group : adapter.groups) {
			for (CollectFileRequest.FileInfo info : filesOf(group)) {
				if (TextUtils.equals(info.getUrl(), key)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 用系统应用分享已下载的文件
	 */
	static void shareFile(MyCloudFileExpandAdapter adapter, CollectFileRequest.FileInfo fileInfo) {
		// Sharing, like opening, needs the file already in the cache at the path WiCacheManagement
		// reports.
		File file = localFile(fileInfo);
		if (file == null) {
			PopupManager.getInstance().showToast(adapter.context, "请先下载文件");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeOf(file.getName()));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		try {
			adapter.context.startActivity(Intent.createChooser(intent, "分享"));
		} catch (ActivityNotFoundException e) {
			PopupManager.getInstance().showToast(adapter.context, "没有可分享的应用");
		}
	}

	/**
	 * 用系统应用打开已下载的文件
	 */
	void openFile(CollectFileRequest.FileInfo fileInfo) {
		File file = localFile(fileInfo);
		if (file == null) {
			PopupManager.getInstance().showToast(context, "请先下载文件");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeOf(file.getName()));
		try {
			// If no app handles the VIEW intent, startActivity throws ActivityNotFoundException,
			// which becomes a toast.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			PopupManager.getInstance().showToast(context, "没有可打开此文件的应用");
		}
	}

	/**
	 * 取消收藏；服务器确认后列表重新加载
	 */
	void deleteFile(CollectFileRequest.FileInfo fileInfo) {
		// The selection is cleared first so getSelectedFile does not return the file being
		// deleted.
		if (selectedFile == fileInfo) {
			selectedFile = null;
		}
		// FavoriteController gets the delete request, then the listener is told with this
		// adapter's tabType.
		FavoriteController.getInstance().deleteCollectFile(fileInfo);
		if (listener != null) {
			listener.onCreateFolder(tabType);
		}
	}

	void showFileDetail(CollectFileRequest.FileInfo fileInfo) {
		// Shows name, size, sender and favorite date in a dialog whose one button only closes it.
		new AlertDialog.Builder(context).setTitle(fileInfo.getfName())
				.setMessage("大小：" + formatSize(fileInfo.getfSize()) + "\n来自：" + fileInfo.getFromUName()
						+ "\n收藏时间：" + formatTime(fileInfo.getcTime()))
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Wraps notifyDataSetChanged in a Runnable so it can be posted to handler and run on the main
	 * thread.
	 */
	class RefreshTask implements Runnable {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	}

	private static File localFile(CollectFileRequest.FileInfo fileInfo) {
		String path = WiCacheManagement.getInstance().getCollectFilePath(fileInfo.getUrl(), fileInfo.getfName(), null);
		// Null when the cache gives no path or no file exists at it.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		return file.exists() ? file : null;
	}

	static String mimeOf(String name) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(name == null ? "" : name.replace(' ', '_'));
		String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
		return mime == null ? "*/*" : mime;
	}

	/**
	 * 按扩展名选文件图标
	 */
	static int iconOf(String name) {
		String lower = name == null ? "" : name.toLowerCase(Locale.ENGLISH);
		// The extension is the text after the last dot, lowercased, so "a.tar.gz" gives "gz" and
		// the compress icon, and "Photo.JPG" gives the picture icon; a null name or one with no
		// dot gets file_unknown.
		String ext = lower.lastIndexOf('.') < 0 ? "" : lower.substring(lower.lastIndexOf('.') + 1);
		if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
			return R.drawable.file_pic;
		} else if (ext.matches("mp4|3gp|avi|rmvb|mkv|mov|wmv")) {
			return R.drawable.file_video;
		} else if (ext.matches("mp3|amr|wav|aac|m4a|ogg")) {
			return R.drawable.file_music;
		} else if (ext.matches("doc|docx")) {
			return R.drawable.file_word;
		} else if (ext.matches("xls|xlsx")) {
			return R.drawable.file_excel;
		} else if (ext.matches("ppt|pptx")) {
			return R.drawable.file_ppt;
		} else if (ext.equals("pdf")) {
			return R.drawable.file_pdf;
		} else if (ext.matches("txt|log|xml|html|htm")) {
			return R.drawable.file_txt;
		} else if (ext.matches("zip|rar|7z|tar|gz")) {
			return R.drawable.file_compress;
		}
		return R.drawable.file_unknown;
	}

	static String formatSize(long size) {
		// Examples: 1023 gives "1023B", 1536 gives "1.5K" and 3145728 gives "3.0M"; Locale.ENGLISH
		// keeps the decimal separator a dot, and negative sizes fall into the bytes branch.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.ENGLISH, "%.1fK", size / 1024f);
		}
		return String.format(Locale.ENGLISH, "%.1fM", size / (1024f * 1024f));
	}

	/** 收藏时间为秒 */
	private static String formatTime(long seconds) {
		// Seconds are multiplied by 1000 to give the milliseconds Date expects; zero or negative
		// shows nothing.
		return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
