package com.melmetec.tchats;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.bean.PhotoBean;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages through pictures, one ImageDetailFragment a page: the pictures of a chat (fromView 0,
 * downloaded as they are shown), or the paths it is given (a camera shot or the picker's
 * choice), which it can select and send to the chat.
 */
public class PhotoDetailActivity extends BaseActivity {

	public static final int FROM_CHAT_VIEW = 0;
	public static final int FROM_PREVIEW = 1;

	private static final String SAVE_DIR_NAME = "saveImg";

	List<PhotoBean> photoList = new ArrayList<PhotoBean>();
	int currentPosition = 0;
	String currentImagePath;
	/** fromView: 0 for a chat's pictures; 1 (the default) for pictures given by path. */
	int pageMode = FROM_PREVIEW;
	/** Pictures of a chat are downloaded as they are shown. */
	boolean downloadEnabled = false;
	/** A tap shows and hides the bars; without it a tap closes the screen. */
	boolean barsToggleEnabled = true;

	View checkBox;
	TextView sendButton;
	ViewPager viewPager;
	TextView indicatorText;
	View indicatorLayout;
	View titleBar;
	View bottomBar;
	PhotoMessageHolder photoAdapter;
	Handler handler;

	private long conversationId;
	private boolean isGroup;
	private boolean longClickEnabled = true;
	private TextView sourceText;
	private final HashMap<String, String> progressMap = new HashMap<String, String>();
	private PhotoDownloadCallback downloadCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		handler = new PhotoRefreshHandler(this);
		downloadCallback = new PhotoDownloadCallback(this);

		Intent intent = getIntent();
		pageMode = intent.getIntExtra("fromView", FROM_PREVIEW);
		downloadEnabled = intent.getBooleanExtra("downLoadPic", false);
		barsToggleEnabled = intent.getBooleanExtra("isShowBorder", true);
		longClickEnabled = intent.getBooleanExtra("isShowLongClick", true);
		if (pageMode == FROM_CHAT_VIEW) {
			conversationId = intent.getLongExtra("conversationId", 0);
			isGroup = intent.getBooleanExtra("isgroup", false);
			currentPosition = intent.getIntExtra("currentImgIndex", 0);
			loadChatPhotos();
		} else {
			ArrayList<String> paths = intent.getStringArrayListExtra("imgPath");
			if (paths != null) {
				for (String path : paths) {
					PhotoBean photoBean = new PhotoBean();
					photoBean.setImgPath(path);
					photoList.add(photoBean);
				}
			}
			currentPosition = intent.getIntExtra("imgPosition", 0);
		}
		if (currentPosition < 0 || currentPosition >= photoList.size()) {
			currentPosition = 0;
		}

		initViews(intent);
	}

	/** The chat's picture messages, as the chat left them in the cache; a burnt one is left out. */
	@SuppressWarnings("unchecked")
	private void loadChatPhotos() {
		ArrayList<ChatMessage> messages = (ArrayList<ChatMessage>) CacheManager.getInstance().getData("ChatMessagesList");
		if (messages == null) {
			return;
		}
		for (ChatMessage message : messages) {
			if (message.getMessageContentType() == 1
					&& (message.isSendMsg() || !message.isFireMsg() || message.getIsImgDel() != 1)) {
				PhotoBean photoBean = new PhotoBean();
				String path = resolveImagePath(message);
				photoBean.setImgPath(path == null ? "" : path);
				photoBean.setFireMsg(message.isFireMsg());
				photoBean.setFileUrl(message.getFileUrl());
				photoBean.setChatMessage(message);
				photoList.add(photoBean);
			}
		}
	}

	/** A sent picture is where it was taken from; a received one is in the chat's file cache. */
	private String resolveImagePath(ChatMessage message) {
		ChatMessageForNetwork.ImageContent content = (ChatMessageForNetwork.ImageContent) WiJsonTools.json2BeanObject(
				message.getMessageContent(), ChatMessageForNetwork.ImageContent.class);
		if (content == null) {
			return "";
		}
		if (message.getIsSend() == 1) {
			return content.getFileName();
		}
		return WiCacheManagement.getInstance().getChatFilePath(message.getFileUrl(), conversationId,
				CacheFileNames.getFileName(content.getFileName()), false, null);
	}

	private void initViews(Intent intent) {
		viewPager = (ViewPager) findViewById(R.id.pager);
		indicatorText = (TextView) findViewById(R.id.indicator);
		indicatorLayout = findViewById(R.id.photo_indicator_layout);
		titleBar = findViewById(R.id.relative_title);
		bottomBar = findViewById(R.id.relative_bottom);
		checkBox = findViewById(R.id.selectimage);
		sendButton = (TextView) findViewById(R.id.sendbutton);
		sourceText = (TextView) findViewById(R.id.sourceText);

		if (intent.getBooleanExtra("hiddentRightSelect", false)) {
			checkBox.setVisibility(View.GONE);
		}
		boolean fromPicker = intent.getBooleanExtra("PreviewComeOn", false)
				|| intent.getBooleanExtra("chatMessageComeOn", false);
		if (!barsToggleEnabled && !fromPicker) {
			titleBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		if (pageMode == FROM_CHAT_VIEW) {
			// A chat's pictures are looked at, not sent: the page count shows a moment.
			bottomBar.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
			App.mainHandler.postDelayed(new HidePhotoIndicatorRunnable(this), 3000);
		}

		findViewById(R.id.backImg).setOnClickListener(new PhotoCloseClickListener(this));
		checkBox.setOnClickListener(new PhotoCheckClickListener(this));
		sendButton.setOnClickListener(new PhotoSendClickListener(this));
		findViewById(R.id.sourceimage).setOnClickListener(new SrcPhotoToggleListener(this));

		photoAdapter = new PhotoMessageHolder(getSupportFragmentManager(), photoList, this);
		viewPager.setAdapter(photoAdapter);
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		viewPager.setCurrentItem(currentPosition);
		if (!photoList.isEmpty()) {
			indicatorText.setText(getString(R.string.viewpager_indicator, currentPosition + 1, photoList.size()));
			currentImagePath = photoList.get(currentPosition).getImgPath();
			checkBox.setBackgroundResource(ConfigData.getInstance().getSelectionState(currentImagePath)
					? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
			loadImage(currentImagePath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int count = ConfigData.getInstance().getSelectedCount();
		if (count >= 1) {
			sendButton.setText(getString(R.string.send) + "(" + count + "/" + photoAdapter.getCount() + ")");
		} else {
			sendButton.setText(getString(R.string.send));
		}
	}

	public boolean isActive() {
		return isActive && !isFinishing();
	}

	void loadImage(String path) {
		loadImage(path, true);
	}

	/**
	 * Shows what the picture at the path is: its size when the original is to be sent; a chat's
	 * picture not yet on the device is downloaded when download is asked for.
	 */
	void loadImage(String path, boolean download) {
		if (sourceText != null) {
			if (ConfigData.getInstance().getSrcPhotoSelectedState() && !TextUtils.isEmpty(path)) {
				sourceText.setText(getString(R.string.photo_original) + "(" + FileUtils.getFormatFileSize(path) + ")");
			} else {
				sourceText.setText(getString(R.string.photo_original));
			}
		}
		if (download && downloadEnabled && currentPosition < photoList.size()
				&& (TextUtils.isEmpty(path) || !new File(path).exists())) {
			ChatMessage message = photoList.get(currentPosition).getChatMessage();
			if (message != null) {
				downloadChatImage(message, true);
			}
		}
	}

	/** Starts the download of a chat's picture; with callback, its progress and end come back. */
	void downloadChatImage(ChatMessage message, boolean callback) {
		ChatMessageForNetwork.ImageContent content = (ChatMessageForNetwork.ImageContent) WiJsonTools.json2BeanObject(
				message.getMessageContent(), ChatMessageForNetwork.ImageContent.class);
		if (content == null) {
			return;
		}
		WiCacheManagement.getInstance().getChatFilePath(message.getFileUrl(), conversationId,
				CacheFileNames.getFileName(content.getFileName()), false, callback ? downloadCallback : null);
	}

	void onDownloadSuccess(String path) {
		progressMap.remove(path);
		handler.sendEmptyMessage(1);
		if (TextUtils.equals(path, currentImagePath)) {
			loadImage(path, false);
		}
	}

	void onDownloadFailed(String path) {
		progressMap.remove(path);
		PopupManager.getInstance().showToast(this, getString(R.string.photo_download_failed));
	}

	void updateImageProgress(String path, String progress) {
		progressMap.put(path, progress);
		handler.sendEmptyMessage(1);
	}

	/** Download progress in percent of the picture at the path, or "0". */
	String getProgress(String path) {
		String progress = path == null ? null : progressMap.get(path);
		return progress == null ? "0" : progress;
	}

	/** A long press on a chat's picture opens the chat's pictures, to forward, save or delete. */
	void onPhotoClicked(String path) {
		if (pageMode != FROM_CHAT_VIEW || !longClickEnabled) {
			return;
		}
		if (currentPosition < photoList.size() && photoList.get(currentPosition).isFireMsg()) {
			return;
		}
		Intent explore = new Intent(this, PhotoExplorViewActivity.class);
		explore.putExtra("conversationId", conversationId);
		explore.putExtra("isgroup", isGroup);
		explore.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(explore);
		finish();
	}

	/** Sends the chosen pictures (nine at most) to the chat and closes the picker with this screen. */
	void sendSelectedImages() {
		if (ConfigData.getInstance().getSelectedCount() > 9) {
			PopupManager.getInstance().showToast(this, getString(R.string.max_count_img));
			return;
		}
		ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.send.image.broadCast");
		setResult(RESULT_OK);
		finish();
		if (PhotoGridViewActivity.instance != null) {
			PhotoGridViewActivity.instance.finish();
		}
	}

	/** Where saved pictures go: the app's folder on the external storage, else in the app's own files folder. */
	public static String getPictureDir() {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : App.getContext().getFilesDir();
		String dir = root.getPath() + "/" + App.getContext().getString(R.string.app_data_path) + "/" + SAVE_DIR_NAME;
		new File(dir).mkdirs();
		return dir;
	}

	/** A chat's picture has come down: the page shows the file. */
	class PhotoLoadRunnable implements Runnable {
		private final String url;
		private final String path;

		PhotoLoadRunnable(String url, String path) {
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			if (TextUtils.isEmpty(path)) {
				new PhotoDetailHandler(PhotoDetailActivity.this, currentImagePath).sendEmptyMessage(3);
				return;
			}
			for (PhotoBean photo : photoList) {
				if (TextUtils.equals(url, photo.getFileUrl())) {
					photo.setImgPath(path);
				}
			}
			if (currentPosition < photoList.size()) {
				currentImagePath = photoList.get(currentPosition).getImgPath();
			}
			new PhotoDetailHandler(PhotoDetailActivity.this, path).sendEmptyMessage(2);
		}
	}

	/** The pages: one picture each; a chat's picture starts its download when its page is made. */
	static class PhotoMessageHolder extends FragmentStatePagerAdapter {
		final List<PhotoBean> photos;
		final PhotoDetailActivity activity;

		PhotoMessageHolder(FragmentManager manager, List<PhotoBean> photos, PhotoDetailActivity activity) {
			super(manager);
			this.photos = photos;
			this.activity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			if (activity.pageMode == FROM_CHAT_VIEW) {
				new PhotoDownloadTask(this, position).execute();
			}
			return ImageDetailFragment.newInstance(activity, photos.get(position).getImgPath(), Color.BLACK);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are made again with the paths and progress they now have.
			return POSITION_NONE;
		}
	}
}
