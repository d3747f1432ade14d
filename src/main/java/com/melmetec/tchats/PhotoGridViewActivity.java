/*
 * Shows the photo picker grid, by default the newest images on external storage, where the user
 * selects, previews and sends pictures. onCreate stores itself in the static instance, reads the
 * launch flags and builds the views and an adapter over queryRecentImages. It then applies the
 * intent's "code" extra, compared against PhotoDirectoryListActivity's constants, to switch to a
 * folder or back to the latest images. openAlbumList hands off to that folder list with the latest
 * count and cover and finishes this grid. updateSendButton reads the selection count from
 * ConfigData's shared cache on each resume.
 */
package com.melmetec.tchats;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.PhotoGridViewAdapter;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.FileUtils;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridViewActivity extends BaseActivity {
	
	GridView gridView;
	PhotoGridViewAdapter adapter;
	/**
	 * Points at the most recently created grid. onCreate sets it, and onDestroy resets it while it
	 * still points at that grid.
	 */
	public static PhotoGridViewActivity instance = null;
	
	private TextView titleText;
	private TextView previewButton;
	private TextView sendButton;
	private TextView selectButton;
	private RelativeLayout bottomBar;
	private Button backButton;
	private Button cancelButton;
	
	private boolean goGallery;
	private boolean fromChat;
	
	/**
	 * loadLatest is true while the grid shows the newest images; currentFolder is the folder path
	 * shown otherwise. Both start in the latest state on every creation.
	 */
	private String currentFolder = null;
	private boolean loadLatest = true;
	private String[] mimeTypes = { "image/jpg", "image/jpeg", "image/png" };
	
	public static final int CODE_FOLDER_PICK = 100;
	public static final int CODE_ALBUM = 101;
	private ArrayList<String> imagePaths;
	
	/**
	 * Read from the "latest_count" extra, 0 when absent; openAlbumList forwards it in place of the
	 * list size when it is positive.
	 */
	private int latestCount = 0;
	/**
	 * Upper bound on distinct paths queryRecentImages collects.
	 */
	private static final int LATEST_COUNT = 100; /* 最新照片个数 */
	
	private boolean showSelect = false;
	
	/**
	 * Set from AppPreferences.isImageSize; chooses 2 grid columns when true and 4 otherwise.
	 */
	boolean isTablet = false;
	boolean pendingRefresh = false;

	public interface SelectionCallback {
		void onComplete();
	}

	@Override
	public void loge(String msg) {
		Logger.e("huanhuan", "[PhotoGridViewActivity]:" + msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		// Set before anything else, so instance points at this grid even if goGallery makes it
		// finish at once.
		instance = this;
		/* 读取intent 参数 */
		readIntent();
		initViews();

		// With goGallery the grid jumps straight to the folder list, which finishes this activity.
		if (goGallery) {
			/* 打开图库 */
			openAlbumList();
		}
	}
	
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clear();
		// Only cleared if no newer grid has replaced it, so destroying an older grid never drops
		// the newer one's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 *	功能简述: 读intent 参数
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			goGallery = intent.getBooleanExtra("goGallery", false);
			ConfigData.isGoCatOut = intent.getBooleanExtra("goCatOut", false);
			fromChat = intent.getBooleanExtra("chatMessageComeOn", false);
			showSelect = intent.getBooleanExtra("isShowSelect", false);
			latestCount = intent.getIntExtra("latest_count", 0);
		}
		// Read even when the intent is null.
		isTablet = AppPreferences.isImageSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on each resume so a selection changed while this screen was paused shows in
		// the send label and the grid.
		updateSendButton();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews() {

		bottomBar = (RelativeLayout) this.findViewById(R.id.bottombar);
		// Relies on readIntent having already run, since it sets this shared flag from the
		// launching intent.
		if (ConfigData.isGoCatOut) {
			bottomBar.setVisibility(View.GONE);
		}
		
		titleText = (TextView) this.findViewById(R.id.topbar_title_tv);
		titleText.setText(R.string.latest_image);
		backButton = (Button) this.findViewById(R.id.mBack);
		backButton.setVisibility(View.VISIBLE);
		cancelButton = (Button) this.findViewById(R.id.topbar_right_btn);
		cancelButton.setText(R.string.cancel);
		cancelButton.setVisibility(View.VISIBLE);
		previewButton = (TextView) this.findViewById(R.id.preview);
		sendButton = (TextView) this.findViewById(R.id.send);
		selectButton = (TextView) this.findViewById(R.id.select);
		gridView = (GridView) this.findViewById(R.id.photo_wall_grid);
		// The query returns null when the cursor is null or holds no rows; an empty list is used then.
		imagePaths = queryRecentImages(LATEST_COUNT);
		if (null == imagePaths) {
			imagePaths = new ArrayList<String>();
		}
		
		// reloadImages later refills this same list in place rather than replacing it, then
		// notifies the adapter.
		adapter = new PhotoGridViewAdapter(this, imagePaths,  new GridRefreshListener(this), showSelect, fromChat);
		gridView.setAdapter(adapter);
		if (isTablet) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(4);
		}
		bindClickListeners(sendButton, backButton, cancelButton);
		// Runs last because a code may call reloadImages, which needs the adapter, the grid and
		// the title view.
		handleIntentCode();
	}

	
	/**
	 *	功能简述: 刷新发送按钮
	 */
	final void updateSendButton() {
		// Returns quietly if the views are not bound yet.
		if (null == previewButton || null == sendButton) {
			return;
		}
		
		int count = ConfigData.getInstance().getSelectedCount();
		// Example: 3 selected gives the send text followed by "(3)" at full opacity; 0 gives the
		// plain send text with both buttons at 0.5 alpha.
		if (count >= 1) {
			sendButton.setText(getResources().getString(R.string.send) + "(" + count + ")");
			sendButton.setAlpha(1.0f);
			previewButton.setAlpha(1.0f);
		} else {
			sendButton.setText(getResources().getString(R.string.send));
			sendButton.setAlpha(0.5f);
			previewButton.setAlpha(0.5f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 *	功能简述: 通知发送图片广播
	 */
	final void notifyImageSendBroadcast() {
		ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.send.image.broadCast");
		
		// The picker closes right after the broadcast, as the preview's send closes it; the chat stays.
		finish();
	}
	
	private void bindClickListeners(TextView sendBtn, Button backBtn, Button cancelBtn) {
		previewButton.setOnClickListener(new GridSendClickListener(this));
		selectButton.setOnClickListener(new PhotoGridMenuClickListener(this));
		sendBtn.setOnClickListener(new PhotoGridSendClickListener(this));
		backBtn.setOnClickListener(new PhotoGridActionClickListener(this));
		cancelBtn.setOnClickListener(new PhotoGridBackClickListener(this));
	}

	/**
	 *	功能简述: 跳转图片文件夹列表界面
	 */
	final void openAlbumList() {
		Intent i = new Intent(PhotoGridViewActivity.this, PhotoDirectoryListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("goCatOut", ConfigData.isGoCatOut);
		i.putExtra("isShowSelect", showSelect);
		i.putExtra("chatMessageComeOn", fromChat);
		// While the grid shows the latest images its list is reused; in folder mode the newest
		// images are queried again.
		ArrayList<String> latestPaths = loadLatest ? imagePaths : queryRecentImages(LATEST_COUNT);
		if (null != latestPaths && latestPaths.size() > 0) {
			// Example: latestCount 0 with 100 paths sends 100; a latestCount of 250 from the
			// intent is sent as is.
			if (latestCount > 0) {
				i.putExtra("latest_count", latestCount);
			} else {
				i.putExtra("latest_count", latestPaths.size());
			}
			i.putExtra("latest_first_img", latestPaths.get(0));
		}

		PhotoGridViewActivity.this.startActivity(i);
		// This grid finishes as soon as the folder list starts.
		PhotoGridViewActivity.this.finish();
		PhotoGridViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
	
	/**
	 * Clears and redraws first, so the grid is empty while loading. For CODE_FOLDER the title
	 * becomes the path's last segment, e.g. /sdcard/DCIM/Camera shows Camera; any other code
	 * leaves the list empty.
	 */
	private void reloadImages(int what, String folderPath) {
		imagePaths.clear();
		adapter.notifyDataSetChanged();
		if (what == PhotoDirectoryListActivity.CODE_FOLDER) {
			String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleText.setText(folderName);
			ArrayList<String> folderImages = listImagesInFolder(folderPath);
			if (null != folderImages) {
				imagePaths.addAll(folderImages);
			}
		} else if (what == PhotoDirectoryListActivity.CODE_LATEST) {
			titleText.setText(R.string.latest_image);
			ArrayList<String> latestImages = queryRecentImages(LATEST_COUNT);
			if (null != latestImages) {
				imagePaths.addAll(latestImages);
			}
		}
		adapter.notifyDataSetChanged();
		/* 滚动到顶部 */
		if (imagePaths.size() > 0) {
			gridView.smoothScrollToPosition(0);
		}
	}
	

	/**
	 *	功能简述: 列出文件夹下所有图片
	 *	@param folderPath
	 *	@return
	 */
	private ArrayList<String> listImagesInFolder(String folderPath) {
		File folder = new File(folderPath);
		String[] files = folder.list();

		// A local list that shadows the field. It stays null when the folder is missing or empty,
		// but is an empty list when files exist and none qualify.
		ArrayList<String> imagePaths = null;
		if (null != files && files.length != 0) {
			imagePaths = new ArrayList<String>();
			/* 倒序遍历文件列表 */
			for (int index = files.length - 1; index >= 0; --index) {
				if (!BitmapUtils.isImageFile(files[index])) {
					continue;
				}
				String path = folderPath + File.separator + files[index];

				/* 跳过无效文件 */
				if (!FileUtils.isInvalidFile(path)) {
					if (!imagePaths.contains(path)) {
						imagePaths.add(path);
					}
				}
			}
		}
		return imagePaths;
	}
	

	/**
	 *	功能简述: 查询数据库获取最近图片
	 *	@param amountOfImages
	 *	@return
	 */
	private ArrayList<String> queryRecentImages(int amountOfImages) {
		// Queries only the three MIME types, with no size limit, ordered by DATE_ADDED ascending.
		// It then reads from the last row backwards so the newest come first. Example: 250 rows
		// with amountOfImages 100 gives the 100 newest distinct paths.
		ArrayList<String> imagePaths = null;

		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = this.getContentResolver();
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=? or ");
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=? or ");
		whereClause.append(MediaStore.Images.Media.MIME_TYPE);
		whereClause.append("=?");
		Cursor cursor = cr.query(images, new String[] { MediaStore.Images.Media.DATA }, whereClause.toString(),
				mimeTypes, MediaStore.Images.Media.DATE_ADDED);
		if (null != cursor) {
			if (cursor.moveToLast()) {
				imagePaths = new ArrayList<String>();
				do {
					String path = cursor.getString(0);
					if (!imagePaths.contains(path)) {
						imagePaths.add(path);
					}
				} while (imagePaths.size() < amountOfImages && cursor.moveToPrevious());
			}
			cursor.close();
		}

		return imagePaths;
	}

	
	/**
	 * A missing code, -1, changes nothing. CODE_FOLDER reloads when the grid shows the latest
	 * images or a different, non-null folder. CODE_LATEST reloads only when a folder is showing.
	 */
	private void handleIntentCode() {
		Intent intent = getIntent();
		// Applies the slide-in from the right to this grid's opening.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		
		int action = intent.getIntExtra("code", -1);
		if (action == PhotoDirectoryListActivity.CODE_FOLDER) {
			String folderPath = intent.getStringExtra("folderPath");
			if (loadLatest || (null != folderPath && !folderPath.equals(currentFolder))) {
				currentFolder = folderPath;
				reloadImages(PhotoDirectoryListActivity.CODE_FOLDER, currentFolder);
				loadLatest = false;
			}
		} else if (action == PhotoDirectoryListActivity.CODE_LATEST) {
			if (!loadLatest) {
				reloadImages(PhotoDirectoryListActivity.CODE_LATEST, null);
				loadLatest = true;
			}
		}
	}
	
}
