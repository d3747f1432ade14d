/*
 * Shows every image of one conversation in a grid and lets the user select some to delete,
 * forward, save or favorite. onCreate reads the conversation id and group flag, then loadData
 * fetches paths, file URLs and a path-to-row-id map from ChatMessageHelper. Next come the views,
 * listeners and the adapter, in that order, since the adapter is built from imagePaths. The
 * selection lives in ConfigData's shared cache: each action copies getSelectedImagePathList and
 * then clears the cache. The select toggle switches the adapter between plain viewing and
 * checkable mode and shows or hides the bottom action bar.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.PhotoGridViewAdapter;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.FileOpener;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoExplorViewActivity extends BaseActivity implements View.OnClickListener {

	TextView indicatorText;
	
	private ImageView favButton;
	private ImageView shareButton;
	private ImageView deleteButton;
	private ImageView downloadButton;
	
	private PhotoGridViewAdapter adapter;
	private GridView gridView;
	
	private LinearLayout bottomBar;
	private TextView backButton;
	private TextView selectToggle;
	
	private long conversationId;
	private boolean isGroup;
	private ArrayList<String> imagePaths;
	private ArrayList<String> imageUrls;
	/**
	 * Maps an image path to its message row id; deleteSelectedImages uses it to turn selected
	 * paths into ids to delete.
	 */
	ConcurrentHashMap<String, Long> imageIdMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_explor);
		
		Intent intent = getIntent();
		// The intent must carry conversationId as a Long; the cast and unboxing give no fallback
		// for a missing extra.
		conversationId = (Long) intent.getSerializableExtra("conversationId");
		isGroup = intent.getBooleanExtra("isgroup", false);
		loadData();
		initViews();
		bindClickListeners();
		setupAdapter(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection so it does not carry over to the next screen that reads
		// ConfigData.
		ConfigData.getInstance().clearPhotoSelectCache();
	}
	
	public void loadData() {
		ChatMessageHelper.ChatImageList resultList = ChatMessageHelper.getInstance().collectChatImages(conversationId);
		imagePaths = resultList.getPaths();
		imageIdMap = resultList.getRowIds();
		imageUrls=resultList.getFileUrls();
		Log.i("chen", imageUrls.toString());
	}
	
	public void initViews() {
		favButton = (ImageView) findViewById(R.id.fav);
		shareButton = (ImageView) findViewById(R.id.share);
		deleteButton = (ImageView) findViewById(R.id.del);
		downloadButton = (ImageView) findViewById(R.id.dow);
		backButton = (TextView) findViewById(R.id.backImg);
		indicatorText = (TextView) findViewById(R.id.indicator);
		selectToggle = (TextView) findViewById(R.id.cancel);
		selectToggle.setText("选择");
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		gridView = (GridView) findViewById(R.id.photo_explor_grid);
	}
	
	private void bindClickListeners() {
		favButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectToggle.setOnClickListener(this);
	}
	
	/**
	 * The adapter is built only on the first call, with checkable false. The cache is cleared
	 * right after attaching it, so a fresh grid starts with nothing selected; later calls only
	 * scroll back to the top.
	 */
	private void setupAdapter(boolean viewable) {
		if (adapter == null) {
			adapter = new PhotoGridViewAdapter(this, imagePaths,imageUrls, new PhotoExplorSelectionListener(
					this), viewable, false);
			gridView.setAdapter(adapter);
			ConfigData.getInstance().clearPhotoSelectCache();
		}
		/* 滚动到顶部 */
		if (imagePaths.size() > 0) {
			gridView.smoothScrollToPosition(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		case R.id.cancel:
			// The toggle's own text is the only record of the mode: the cancel label means
			// selection mode is on and is now being left; any other text means it is being
			// entered.
			if (selectToggle.getText().toString().equals("取消")) {/*需要变为选择 */
				/* 清空缓存数据 */
				ConfigData.getInstance().clearCacheData();
				/* 隐藏底部View */
				bottomBar.setVisibility(View.GONE);
				
				selectToggle.setText("选择");
				/* 隐藏已选张数显示 */
				indicatorText.setText("");
				if (adapter != null) {
					adapter.setViewOnly(false);
					adapter.setCheckable(false);
					adapter.notifyDataSetChanged();
				}
			} else {/* 需要变为取消 */
				// Entering selection mode: the label becomes the cancel text, the action bar shows
				// and the adapter turns on checkboxes.
				selectToggle.setText("取消");
				bottomBar.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.setViewOnly(true);
					adapter.setCheckable(true);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		
		case R.id.del:
			// Every action first needs at least one selected path; otherwise checkSelection shows
			// a toast and the action is skipped.
			if (!checkSelection()) break;
			/* 批量删除选中 */
			deleteSelectedImages();
			break;
		case R.id.share:
			if (!checkSelection()) break;
			
			forwardSelectedImages();
			break;
		case R.id.dow:
			if (!checkSelection()) break;
			saveSelectedImages();
			break;
		case R.id.fav:
			if (!checkSelection()) break;
			
			collectSelectedImages();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a toast when nothing is selected, and says whether anything is.
	 */
	private boolean checkSelection() {
		String str = getResources().getString(R.string.please_select_picture);
		ArrayList<String> chanIds = ConfigData.getInstance().getSelectedImagePathList();
		// An empty selection list, size 0, is the only case rejected.
		if (chanIds.size() <= 0) {
			toast(str);
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	

	/**
	 * Copies each selected file into PhotoDetailActivity.getPictureDir() under its own file name,
	 * then opens it. A file that already exists there is neither copied nor opened. success
	 * is false if any copy attempted fails.
	 */
	private void saveSelectedImages() {
		ArrayList<String> listChoose = new ArrayList<String>();
		// The selection is copied first because clearCacheData runs inside the loop, after the
		// first file, and would otherwise empty what is being iterated.
		listChoose.addAll(ConfigData.getInstance().getSelectedImagePathList());
		boolean success = true;
		for (String str : listChoose) {
			// An empty path ends the whole method at once, so later files are not saved and no
			// result toast appears.
			if (TextUtils.isEmpty(str)) {
				return;
			}
			String picturePath = PhotoDetailActivity.getPictureDir();
			if (!TextUtils.isEmpty(str)) {
				// Keeps the text after the last slash: /a/b/c.jpg is saved as c.jpg in the picture
				// directory. Two selected files with the same name land on one path, so the second
				// is found existing and skipped.
				String name = str.substring(str.lastIndexOf("/") + 1, str.length());
				String path = picturePath + "/" + name;
				/* 检验是否保存过 */
				boolean fileExist = FileUtils.isFileExist(path);
				if (!fileExist) {
					/* 文件不存在，保存 */
					success &= FileUtils.copyFile(str, path);
					String strType = "image/*";
					new FileOpener(App.appContext).open(path, strType);

				}
			}
			/* 清空缓存数据 */
			ConfigData.getInstance().clearCacheData();
			/* 隐藏已选张数显示 */
			indicatorText.setText("");
			indicatorText.setVisibility(View.GONE);
			if (adapter != null) {
				/* 提示gridAdapter更新界面数据 */
				adapter.notifyDataSetChanged();
			}
			/* 关闭popupWindow */
			PopupManager.getInstance().closePopupWindow();
		}
		// Only an all-skipped or all-copied run shows the success icon. A selection whose files
		// were all saved earlier also shows it, since no copy was attempted.
		if (listChoose.size() > 0) {
			if (success) {
				PopupManager.getInstance().showFavoriteToast(PhotoExplorViewActivity.this, R.drawable.save_success);
			} else {
				PopupManager.getInstance().showToast(PhotoExplorViewActivity.this,
						getResources().getString(R.string.savefailure));
			}
		}
	}
	
	
	/**
	 * Collects the row id of each selected path and removes every occurrence of that path from
	 * imagePaths. It then deletes those rows for the current account, conversation and group flag,
	 * and shows a toast chosen by how many rows the DAO reports deleted.
	 */
	public void deleteSelectedImages() {
		ArrayList<String> listChoose = new ArrayList<String>();
		long rowId = 0;
		ArrayList<Long> rowIds = new ArrayList<Long>();
		listChoose.addAll(ConfigData.getInstance().getSelectedImagePathList());
		for (String string : listChoose) {
			/* 从缓存中获取要删除的图片的rowId */
			rowId = imageIdMap.get(string);
			// A path whose row id is 0 is left in the grid and is not sent for deletion.
			if (rowId != 0) {
				rowIds.add(rowId);
				// The iterator lets matching entries be removed while walking the list without a
				// ConcurrentModificationException, and it removes duplicates of the same path too.
				Iterator<String> iterator = imagePaths.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().equals(string)) {
						iterator.remove();
					}
				}
			}
		}
		/* 删除选中的图片 */
		int size = DbHelperManager.getInstance().getContactDao().deleteMessageIds(UserSession.getInstance().getAccountId(), rowIds, conversationId, isGroup);
		/* 清空缓存数据 */
		ConfigData.getInstance().clearCacheData();
		/* 隐藏已选张数显示 */
		indicatorText.setText("");
		indicatorText.setVisibility(View.GONE);
		
		adapter.notifyDataSetChanged();
		// The toast depends on the DAO's returned count, not on how many ids were collected.
		if (size > 0) {
			PopupManager.getInstance().showToast(PhotoExplorViewActivity.this,
					getResources().getString(R.string.delsuccess));
		} else {
			PopupManager.getInstance().showToast(PhotoExplorViewActivity.this, getResources().getString(R.string.del));
		}
		
	}
	
	/**
	 * Sends one favorite request per selected path through FavoriteController, with the local path
	 * as URL, its cache file name, file size and the fixed type 2. An empty path stops the loop,
	 * and no toast is shown here.
	 */
	private void collectSelectedImages() {
		ArrayList<String> listChoose = new ArrayList<String>();
		listChoose.addAll(ConfigData.getInstance().getSelectedImagePathList());
		for (String str : listChoose) {
			if (TextUtils.isEmpty(str)) {
				break;
			}
			CollectFileRequest.FileInfo fileInfo = new CollectFileRequest.FileInfo();
			fileInfo.setUrl(str);
			fileInfo.setfName(CacheFileNames.getFileName(str));
			fileInfo.setfSize(FileUtils.getFileSize(str));
			fileInfo.setfType(2);
			FavoriteController.getInstance().collectFile(UserSession.getInstance().getAccountId(), fileInfo);
			// The copy in listChoose keeps the loop going after the shared cache is cleared on the
			// first pass.
			ConfigData.getInstance().clearCacheData();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns each selected path into a forwarded picture message from the current user and hands
	 * them to the contact picker. The messages and selected URLs go through ConfigData, and the
	 * first message's content and type go as extras.
	 */
	private void forwardSelectedImages() {
		ArrayList<String> listChoose = new ArrayList<String>();
		ArrayList<ChatMessageForNetwork> charMsgList = new ArrayList<ChatMessageForNetwork>();

		ArrayList<String> tmpselectedImageUrls=new ArrayList<String>();
		// URLs and paths are copied before clearCacheData below empties the shared selection.
		tmpselectedImageUrls.addAll(ConfigData.getInstance().getSelectedImageUrl());
		 listChoose.addAll(ConfigData.getInstance().getSelectedImagePathList());
		ConfigData.getInstance().clearCacheData();
		adapter.notifyDataSetChanged();
		for(String str :listChoose){
			ChatMessageForNetwork chatMessageForNetwork= new ChatMessageForNetwork();
			chatMessageForNetwork.setMessageContent(str);
			chatMessageForNetwork.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
			chatMessageForNetwork.setMessageContentType(1);
			chatMessageForNetwork.setIsForward(1);
			chatMessageForNetwork.setAuthorId(UserSession.getInstance().getUserId());
			chatMessageForNetwork.setAuthorName(UserSession.getInstance().getUserName(UserSession.getInstance().getUserId()));
			// Every message gets the same forward time, formatted by DateUtils from the current
			// clock.
			chatMessageForNetwork.setForwardTime(""+DateUtils.formatTime(System.currentTimeMillis()));
			charMsgList.add(chatMessageForNetwork);
			
		}
		if(charMsgList.size()>0){
			// SelectContactWithOrgListActivity is started with from_key 2 and reads this shared
			// list and forwardUrlArrayList; this screen finishes right after launching it.
			ConfigData.getInstance().charMsgList=charMsgList;
			if(ConfigData.getInstance().forwardUrlArrayList!=null){
				ConfigData.getInstance().forwardUrlArrayList=null;
			}
			ConfigData.getInstance().forwardUrlArrayList=tmpselectedImageUrls;
			ChatMessageForNetwork chatMsg = charMsgList.get(0);
			Intent intent = new Intent(PhotoExplorViewActivity.this, SelectContactWithOrgListActivity.class);
			intent.putExtra("from_key", 2);
			intent.putExtra("forward_msg_content", chatMsg.getMessageContent());
			intent.putExtra("forward_msg_type", chatMsg.getMessageContentType());
			startActivity(intent);
			finish();
		}else{
			toast("未选中任何图片");
		}
		
	}
}
