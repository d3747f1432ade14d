/*
 * Lists the image folders on external storage for the photo picker to choose from, headed by an
 * entry for the latest images. onCreate binds the views, then initData reads the launch flags and
 * seeds the list with that latest entry from the launching intent's extras. It then shows a
 * loading dialog and starts a LoadDirectoryThread holding this activity and the seeded list.
 * queryAlbums groups MediaStore images by parent folder into items carrying a count and a cover
 * path, and bindItemClick wires the list's clicks to a given list.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.PhotoAlbumLVItem;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoDirectoryListActivity extends BaseActivity {

	private TextView titleText;
	private Button backButton;
	private Button cancelButton;
	
	ListView albumListView;
	LinearLayout emptyLayout;
	TextView emptyTextView;
	
	/**
	 * Values of the "code" extra that PhotoGridViewActivity.handleIntentCode compares against:
	 * CODE_FOLDER makes the grid load the folder named by "folderPath", CODE_LATEST makes it load
	 * the newest images.
	 */
	public static final int CODE_FOLDER = 100;
	public static final int CODE_LATEST = 200;
	
	boolean fromChatMessage;
	
	private String[] mimeTypes = { "image/jpg", "image/jpeg", "image/png" };
	private static final String CACHE_DIR_PATH = "/TChat/cache";
	
	@Override
	public void loge(String msg) {
		Logger.e("huanhuan", "[PhotoDirectoryListActivity]:" + msg);
	}
	
	boolean showSelect = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		initViews();
		initData();
	}


	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.topbar_title_tv);
		titleText.setText(R.string.select_album);
		backButton = (Button) this.findViewById(R.id.mBack);
		backButton.setVisibility(View.GONE);
		cancelButton = (Button) this.findViewById(R.id.topbar_right_btn);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(new DirectoryCloseClickListener(this));
		
		emptyLayout = (LinearLayout) this.findViewById(R.id.noContent_ly);
		emptyTextView = (TextView) findViewById(R.id.noMessage_tv);
		albumListView = (ListView) this.findViewById(R.id.select_img_listView);
	}
	
	
	private void initData() {
		if (FileUtils.isSdCardAvailable()) {
			Intent intent = getIntent();
			ArrayList<PhotoAlbumLVItem> dataList = new ArrayList<PhotoAlbumLVItem>();

			if (intent != null) {
				// ConfigData.isGoCatOut is a shared static flag; PhotoGridViewActivity sets it
				// from its own intent too and hides its bottom bar when it is true.
				ConfigData.isGoCatOut = intent.getBooleanExtra("goCatOut", false);
				fromChatMessage = intent.getBooleanExtra("chatMessageComeOn", false);
				showSelect = intent.getBooleanExtra("isShowSelect", false);
				// The latest entry is always first in the list. Its count falls back to -1 and its
				// cover to null when the extras are absent, which happens whenever openAlbumList
				// found no recent images.
				dataList.add(new PhotoAlbumLVItem(getResources().getString(R.string.latest_image), intent
						.getIntExtra("latest_count", -1), intent.getStringExtra("latest_first_img")));
			}
			showLoadingDlg("加载中，请稍候...", false);
			LoadDirectoryThread thread = new LoadDirectoryThread(this, dataList);
			thread.start();
		} else {
			// With no SD card, no dialog is shown, no thread starts and the list stays unfilled.
			PopupManager.getInstance().showToast(this, "SD卡不可用。");
		}
	}
	
	
	/**
	 * Setting a new listener replaces any earlier one, so the most recent call decides which list
	 * item clicks refer to.
	 */
	void bindItemClick(final ArrayList<PhotoAlbumLVItem> dataList) {
		albumListView.setOnItemClickListener(new DirectoryItemClickListener(this, dataList));

	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		// Back is consumed here (true is returned) and only finishes this screen; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
	
	/**
	 * Counts only the non-directory entries directly inside the folder whose names pass
	 * BitmapUtils.isImageFile, with no recursion. A missing or unreadable folder gives a null
	 * listing and so 0.
	 */
	private int countImages(File directory) {
		int total = 0;
		File[] files = directory.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (!file.isDirectory() && BitmapUtils.isImageFile(file.getName())) {
					total++;
				}
			}
		}
		return total;
	}
	
	
	/**
	 * Walks the listing from its last entry backwards and returns the first image-named entry
	 * whose path still exists, or null when none qualifies. Which one is picked depends on
	 * listFiles order, which java.io.File does not fix.
	 */
	private String findCoverImage(File directory) {
		String coverPath = null;
		File[] files = directory.listFiles();
		if (files != null && files.length > 0) {
			for (int i = files.length - 1; i >= 0; i--) {
				File file = files[i];
				if (BitmapUtils.isImageFile(file.getName())) {
					final String path = file.getAbsolutePath();
					if (FileUtils.isFileExist(path)) {
						coverPath = path;
						break;
					}
				}
			}
		}
		return coverPath;
	}
	
	
	
	/**
	 * Builds one item per folder from MediaStore: the title is the folder's absolute path, the
	 * count is how many matching images sit in it, and the cover is its first row. A null cursor
	 * yields an empty list.
	 */
	final ArrayList<PhotoAlbumLVItem> queryAlbums() {
		// 要查询的列
		String[] selectColumn = { MediaStore.Images.Media.DATA };
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		StringBuilder whereClause = new StringBuilder();
		whereClause.append("(");
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=? or ");
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=? or ");
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=?) and ");
		whereClause.append(MediaStore.Images.Media.SIZE);
		whereClause.append(">=?");

		// Bound in order to the four placeholders: the three MIME types, then a minimum SIZE of
		// 51200 bytes.
		String[] whereArgs = { "image/jpg", "image/jpeg", "image/png", "51200" };

		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), contentUri, selectColumn,
				whereClause.toString(), whereArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		Map<String, PhotoAlbumLVItem> map = new HashMap<String, PhotoAlbumLVItem>();
		ArrayList<PhotoAlbumLVItem> list = new ArrayList<PhotoAlbumLVItem>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list = new ArrayList<PhotoAlbumLVItem>();
				// 路径
				String path = cursor.getString(0);
				// 文件夹实体
				File directory = new File(path).getParentFile();
				// 文件夹路径KEY不存在则新建条目
				if (!map.containsKey(directory.getAbsolutePath())) {
					// Because rows come newest-modified first, a folder's first row is its newest
					// image and becomes the cover. Example: /sdcard/DCIM/a.jpg creates key
					// /sdcard/DCIM with count 1; a later b.jpg there raises it to 2.
					PhotoAlbumLVItem item = new PhotoAlbumLVItem(directory.getAbsolutePath(), 1, path);
					map.put(directory.getAbsolutePath(), item);
				} else {
					// 计数累加
					PhotoAlbumLVItem oldItem = map.get(directory.getAbsolutePath());
					int fileCount = oldItem.getFileCount();
					oldItem.setFileCount(fileCount + 1);
				}
			}
			cursor.close();
		}
		// Items come out in HashMap order, not by date or name.
		list.addAll(map.values());
		return list;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when this activity is brought back to front, e.g. by the grid's
		// FLAG_ACTIVITY_REORDER_TO_FRONT launch, and applies that slide animation.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
}
