/*
 * Shows a swipeable full-screen pager of images, built either from the cached chat message list
 * (when fromView is FROM_GRID_VIEW) or from a list of paths passed in the launching intent.
 * onCreate reads the extras and, in chat mode, fills photoBeans. initViews then builds the bean
 * list for the path mode, sets up the pager, header, footer and checkbox, and bindListeners
 * attaches the helper listeners and creates the cache callback. photoBeans, currentIndex and
 * fileUrlToIndex are shared by the pager adapter, the image-path update task and the forward,
 * collect and save actions used by the photo menu.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.bean.PhotoBean;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.FileOpener;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.photo.GalleryViewPager;
import com.melmetec.tchats.photo.ImagePagerAdapter;
import com.melmetec.tchats.photo.NSUrlTouchImageView;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看大图
 */
@Deprecated
public class SsPhotoDetailActivity extends BaseActivity implements View.OnClickListener
{

	// View
	protected GalleryViewPager galleryPager;
	/**
	 * Created only when photoBeans is non-empty; UpdateImagePathTask refreshes it after a
	 * downloaded path arrives.
	 */
	protected TabsFragmentPagerAdapter pagerAdapter;

	// Data
	ArrayList<PhotoBean> photoBeans = null;
	/**
	 * True only in FROM_GRID_VIEW mode; it makes initViews skip rebuilding the list from
	 * IMG_PATH_EXTRA.
	 */
	private boolean isChatSource = false;

	// 图片的来源，0-->从缓存的聊天消息 ChatMessage 中读取 1-->数据是以 ArrayList<String> 以及数据的下标传递进来的
	int fromView = -1;
	boolean downloadPic = false;// false为不下载
	private long conversationId = 0;
	private boolean isGroup = false;
	/**
	 * Holds received images only, keyed by fileUrl, with the position in photoBeans as the value;
	 * a repeated fileUrl keeps the later position.
	 */
	private HashMap<String, Integer> fileUrlToIndex = null;// 缓存的fileUrl对应的index索引,通过index索引

	private boolean hideRightSelect = false;// hide select label

	/**
	 * Starting page, read from CURRENT_INDEX_EXTRA in chat mode or IMG_POSITION_EXTRA otherwise;
	 * it selects the bean used by the menu, forwarding and collecting.
	 */
	int currentIndex = 0;//图片的下标
	public boolean showBorder = true;//是否显示边框
	/**
	 * When true, header and footer are shown whatever showBorder says.
	 */
	private boolean chatMessageComeOn = false;
	boolean previewComeOn = false;// 图片来源，True为图片浏览，false为聊天

	// Constants
	// 初始化保存文件到sd卡的文件夹名
	private static final String SAVE_DIR_NAME = "saveImg";

	/**
	 * When absent, readIntentExtras falls back to FROM_CHAT_VIEW, so the paths come from
	 * IMG_PATH_EXTRA.
	 */
	public static final String FROM_VIEW_EXTRA = "fromView";// 图片来源
	// ConversationId
	public static final String CONVERSATION_ID_EXTRA = "conversationId";
	// 图片的下标
	public static final String CURRENT_INDEX_EXTRA = "currentImgIndex";// 图片下标
	// isGroup
	public static final String IS_GROUP_EXTRA = "isgroup";
	// 0-->从缓存的聊天消息 ChatMessage 中读取 1-->数据是以 ArrayList<String> 以及数据的下标传递进来的
	public static final int FROM_GRID_VIEW = 0;
	/**
	 * Any fromView other than FROM_GRID_VIEW takes this path-list route.
	 */
	public static final int FROM_CHAT_VIEW = 1;
	public static final String IMG_PATH_EXTRA = "imgPath";//图片路径
	public static final String IMG_POSITION_EXTRA = "imgPosition";//图片下标
	public static final String SHOW_BORDER_EXTRA = "isShowBorder";//是否显示边框
	public static final String PREVIEW_COME_ON_EXTRA = "PreviewComeOn";//图片的来源，确定是预览图片发过来的，还是聊天天传过来的
	public static final String DOWNLOAD_PIC_EXTRA = "downLoadPic";// 图片是否需要下载
	
	/**
	 * When true, initViews hides the select checkbox.
	 */
	public static final String HIDE_RIGHT_SELECT_EXTRA = "hiddentRightSelect";

	// UI
	public RelativeLayout titleLayout;//标题布局
	public RelativeLayout bottomLayout;//底部布局
	TextView indicatorView;

	ImageView longClickView;
	ImageView selectImageView;
	TextView sendButton;
	private ImageView sourceImageView;// 原图
	private TextView sourceTextView;
	private TextView backImageView;
	String currentImagePath;

	// Variables
	private String pagerImagePath;
	/**
	 * This activity's own list, refilled from the cache on each loadChatPhotos; findFileUrlByName
	 * searches it.
	 */
	private ArrayList<ChatMessage> chatMessages;
	/**
	 * Created in bindListeners and cleared in onDestroy; resolveImagePath passes it to the cache
	 * only when asked for a callback.
	 */
	private WiCacheManagement.LoadListener cacheCallback;
	Handler handler = new SsPhotoDetailHandler(this);

	/**
	 * Posted once a received image has a new local path, so the matching pager page shows the
	 * file.
	 */
	class UpdateImagePathTask implements Runnable
	{

		private String fileUrl;
		private String newImagePath;

		public UpdateImagePathTask(String fileUrl, String newImagePath)
		{
			this.fileUrl = fileUrl;
			this.newImagePath = newImagePath;
		}

		@Override
		public void run()
		{
			try
			{
				// A fileUrl missing from the map gives null, and unboxing it throws into the catch
				// below, so unknown URLs change nothing.
				int index = fileUrlToIndex.get(fileUrl);
				if (photoBeans != null && photoBeans.size() > 0)
				{
					photoBeans.get(index).setImgPath(newImagePath);
					if (pagerAdapter != null)
					{
						// Because getItemPosition returns POSITION_NONE, this rebuilds every live
						// page, so the new path is loaded.
						pagerAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_photodetail);

		// Must run before initViews, which reads isChatSource, showBorder, currentIndex and
		// photoBeans set here.
		readIntentExtras();
		initViews();
		// Runs last because it dereferences the views initViews looked up.
		bindListeners();
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		fromView = intent.getIntExtra(FROM_VIEW_EXTRA, FROM_CHAT_VIEW);
		downloadPic = intent.getExtras().getBoolean(DOWNLOAD_PIC_EXTRA, false);
		hideRightSelect = intent.getExtras().getBoolean(HIDE_RIGHT_SELECT_EXTRA, false);

		if (fromView == FROM_GRID_VIEW)
		{
			isChatSource = true;
			conversationId = intent.getLongExtra(CONVERSATION_ID_EXTRA, 0);
			isGroup = intent.getBooleanExtra(IS_GROUP_EXTRA, false);
			// Runs after conversationId is read, because resolveImagePath passes conversationId to
			// the cache lookup.
			loadChatPhotos();
			currentIndex = intent.getIntExtra(CURRENT_INDEX_EXTRA, 0);
			showBorder = intent.getBooleanExtra(SHOW_BORDER_EXTRA, true);
		}
	}

	/**
	 * Rebuilds photoBeans from the cache entry "ChatMessagesList", keeping image messages (content
	 * type 1). A received burn-after-reading image whose isImgDel is 1 fails all three tests and
	 * is skipped: for example, isSendMsg false, isFireMsg true and isImgDel 1 leave it out.
	 */
	private void loadChatPhotos()
	{
		photoBeans = new ArrayList<PhotoBean>();
		fileUrlToIndex = new HashMap<String, Integer>();

		if (chatMessages == null)
		{
			chatMessages = new ArrayList<ChatMessage>();
		} else
		{
			chatMessages.clear();
		}
		ArrayList<ChatMessage> chatMessagesSource = (ArrayList<ChatMessage>) CacheManager.getInstance().getData(
				"ChatMessagesList");

		if (chatMessagesSource != null)
		{
			// A null cache entry leaves the list empty, so no pages are built.
			chatMessages.addAll(chatMessagesSource);
		}

		for (ChatMessage cs : chatMessages)
		{
			if (cs.getMessageContentType() == 1)
			{
				// 接收的阅后即焚图片已被删除的，则不显示
				if (cs.isSendMsg() || !cs.isFireMsg() || cs.getIsImgDel() != 1)
				{
					// Passes false, so the lookup is made without the cache callback.
					String imgPath = resolveImagePath(cs, false);
					PhotoBean photoBean = new PhotoBean();
					if (TextUtils.isEmpty(imgPath))
					{
						photoBean.setImgPath("");
					} else
					{
						photoBean.setImgPath(imgPath);
					}
					photoBean.setFireMsg(cs.isFireMsg());// 是否是阅后即焚图片
					photoBean.setFileUrl(cs.getFileUrl());
					photoBean.setChatMessage(cs);
					photoBeans.add(photoBean);
					// 如果不是自己发送的消息，缓存该组数据，等待图片下载成功后再更新内存中存储的图片地址
					int index = photoBeans.size() - 1;
					// Uses getIsSend() == 1, not isSendMsg() as in the filter above, to decide
					// which images wait for a download.
					boolean isSend = cs.getIsSend() == 1 ? true : false;
					if (!isSend)
					{
						// The stored value is the position in photoBeans, not in chatMessages. For
						// example, messages [text, received image] store position 0.
						fileUrlToIndex.put(cs.getFileUrl(), index);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		cacheCallback = null;
		// Releases the shared cache manager and clears the image loader's cache when the viewer
		// closes.
		WiCacheManagement.getInstance().release();		
		ImageLoader.getInstance().clearCache();
	}

	/**
	 * Returns "" for a null message. For a sent image, it returns the file name stored in the
	 * message's JSON content. For a received image, it asks the cache for the local file path,
	 * using the name mapped by CacheFileNames. If that is empty, it asks again with the fourth
	 * argument set to true and no listener.
	 */
	String resolveImagePath(ChatMessage cs, boolean isNeedCallBack)
	{
		String imgPath = "";
		if (cs == null)
		{
			return imgPath;
		}
		// 根据获取的消息里边的内容 imgContent
		int isSend = cs.getIsSend();
		String messageContent = cs.getMessageContent();
		com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent imgContent = (com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent) WiJsonTools.json2BeanObject(
				messageContent, com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent.class);
		boolean isSendMsg = isSend == 1 ? true : false;
		if (!isSendMsg)
		{// 接收的图片消息
			String chatImgFileName = CacheFileNames.getFileName(imgContent.getFileName());
			if (isNeedCallBack)
			{
				// 获取聊天文件的存储路径
				imgPath = WiCacheManagement.getInstance().getChatFilePath(cs.getFileUrl(), conversationId,
						chatImgFileName, false, cacheCallback);
			} else
			{
				// 获取聊天文件的存储路径
				imgPath = WiCacheManagement.getInstance().getChatFilePath(cs.getFileUrl(), conversationId,
						chatImgFileName, false, null);
			}

			if (TextUtils.isEmpty(imgPath))
			{// 本地文件不存在
				imgPath = WiCacheManagement.getInstance().getChatFilePath(cs.getFileUrl(), conversationId,
						chatImgFileName, true, null);
			}
		} else
		{// 是自己发送的图片
			imgPath = imgContent.getFileName();
		}
		return imgPath;
	}

	private void initViews()
	{
		if (photoBeans == null)
		{
			photoBeans = new ArrayList<PhotoBean>();//photoBeans图片
		}
		// Path mode clears and refills the list from IMG_PATH_EXTRA; a null or empty list leaves
		// it empty, so no adapter is set.
		if (!isChatSource)
		{// 从Intent中读取图片路径
			if (photoBeans != null)
			{
				photoBeans.clear();
			}
			Intent intent = getIntent();
			ArrayList<String> paths = intent.getStringArrayListExtra(IMG_PATH_EXTRA);
			if (paths != null && paths.size() > 0)
			{
				for (int i = 0; i < paths.size(); i++)
				{
					PhotoBean photoBean = new PhotoBean();
					photoBean.setImgPath(paths.get(i));
					photoBeans.add(photoBean);
				}
			}
			currentIndex = intent.getExtras().getInt(IMG_POSITION_EXTRA, 0);//图片的下标
			showBorder = intent.getBooleanExtra(SHOW_BORDER_EXTRA, true);//图片的边框
			// 判断图片来源
			chatMessageComeOn = intent.getBooleanExtra("chatMessageComeOn", false);//图片来源，确定是预览图片发过来的，还是聊天天传过来的
			previewComeOn = intent.getBooleanExtra(PREVIEW_COME_ON_EXTRA, false);// 图片来源，True为图片浏览，false为聊天
		}

		galleryPager = (GalleryViewPager) findViewById(R.id.pager);
		galleryPager.setOffscreenPageLimit(0);//自定义图库
		indicatorView = (TextView) findViewById(R.id.indicator);//标题数量
		longClickView = (ImageView) findViewById(R.id.mLongClick);//长按
		// 顶部和底部布局
		titleLayout = (RelativeLayout) findViewById(R.id.relative_title);
		bottomLayout = (RelativeLayout) findViewById(R.id.relative_bottom);

		selectImageView = (ImageView) findViewById(R.id.selectimage);
		sendButton = (TextView) findViewById(R.id.sendbutton);
		sourceImageView = (ImageView) findViewById(R.id.sourceimage);
		sourceTextView = (TextView) findViewById(R.id.sourceText);
		backImageView = (TextView) findViewById(R.id.backImg);
		// Only the checkbox is hidden; its click listener is still attached later.
		if (hideRightSelect)
		{
			selectImageView.setVisibility(View.GONE);
		}

		// 根据是否显示边框切换顶部和底部
		if (!showBorder)
		{// 隐藏可显示的标题和底部菜单项
			// Without a border, only the long-click view is shown and both bars are hidden.
			longClickView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else
		{
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			longClickView.setVisibility(View.GONE);
		}//图片的边框
		// 非点击图片进行预览的，底部顶部全部显示，用于发送聊天图片
		if (chatMessageComeOn)
		{
			// Overrides the showBorder choice above, so both bars are shown.
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			longClickView.setVisibility(View.GONE);
		}

		// 初始化数据
		if (photoBeans != null && photoBeans.size() > 0)
		{
			pagerAdapter = new TabsFragmentPagerAdapter(this, photoBeans);
			if (galleryPager != null)
			{
				galleryPager.setAdapter(pagerAdapter);
				galleryPager.setCurrentItem(currentIndex);

				// 更新标题数量
				String indicatorText = getString(R.string.viewpager_indicator, currentIndex + 1, photoBeans.size());
				if (!TextUtils.isEmpty(indicatorText))
				{
					indicatorView.setText(indicatorText);
				}
			}
		}

		// 设置状态
		if (currentIndex >= 0 && photoBeans != null && currentIndex < photoBeans.size())
		{
			// Guarded by the range check above; an index outside the list leaves currentImagePath
			// unset and the checkbox at its layout default.
			currentImagePath = photoBeans.get(currentIndex).getImgPath();
			updateOriginalLabel(photoBeans.get(currentIndex).getImgPath());// 是否显示原图

			if (photoBeans != null && photoBeans.size() > 0)
			{
				// 初始化
				boolean selectState = false;
				// Both branches query the same selection state for the current path.
				if (previewComeOn)
				{
					selectState = ConfigData.getInstance().getSelectionState(photoBeans.get(currentIndex).getImgPath());
				} else
				{
					selectState = ConfigData.getInstance().getSelectionState(photoBeans.get(currentIndex).getImgPath());
				}
				// 选中的设置为选中状态
				if (selectState)
				{
					selectImageView.setBackgroundResource(R.drawable.checkbox_checked);
				} else
				{
					selectImageView.setBackgroundResource(R.drawable.checkbox_normal);
				}
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 初始化
		if (galleryPager != null && sendButton != null)
		{
			// The label counts selections against the pager's page count: 2 selected in a pager of
			// 9 reads as the send text followed by "(2/9)".
			int count = ConfigData.getInstance().getSelectedCount();
			if (count >= 1)
			{
				String sendTailStr = "(" + count + "/"
						+ (galleryPager.getAdapter() != null ? galleryPager.getAdapter().getCount() : 0) + ")";
				sendButton.setText(getResources().getString(R.string.send) + sendTailStr);
			} else
			{
				sendButton.setText(getResources().getString(R.string.send));
			}
		}

	}

	/**
	 * Broadcasts the send action, then closes this viewer and the grid activity if that static
	 * instance is still set.
	 */
	final void finishAndNotifySend()
	{
		ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.send.image.broadCast");
		finish();
		if (PhotoGridViewActivity.instance != null)
		{
			PhotoGridViewActivity.instance.finish();
		}
	}

	/**
	 * With the original-photo option off, it shows the plain label. With it on, it appends the
	 * size of curPath as formatted by FileUtils.
	 */
	final void updateOriginalLabel(String curPath)
	{
		if (sourceImageView == null || sourceTextView == null)
		{
			return;
		}
		if (ConfigData.getInstance().getSrcPhotoSelectedState() == false)
		{
			// 没有选中原图,则设置图标为未选中状态
			sourceImageView.setBackgroundResource(R.drawable.radio_sel);
			sourceTextView.setText("原图");
		} else
		{
			// 选中 原图,修改size
			sourceImageView.setBackgroundResource(R.drawable.radio_hover);
			sourceTextView.setText("原图(" + FileUtils.getFormatFileSize(curPath) + ")");
		}
	}

	/**
	 * Needs initViews first: longClickView, selectImageView, sendButton and galleryPager are used
	 * without null checks.
	 */
	private void bindListeners()
	{
		longClickView.setOnClickListener(this);
		if (backImageView != null)
		{
			backImageView.setOnClickListener(new SsPhotoCloseClickListener(this));
		}

		if (sourceImageView != null)
		{
			sourceImageView.setOnClickListener(new SsSrcPhotoToggleListener(this));
		}

		// 选择当前图片
		selectImageView.setOnClickListener(new SelectPhotoClickListener(this));
		// 发送
		sendButton.setOnClickListener(new SendClickListener(this));
		// 页面滑动变化
		galleryPager.setOnPageChangeListener(new SsPhotoPageChangeListener(this));
		galleryPager.setOnItemClickListener(new PhotoTapListener(this));

		// Posts HideLoadBarRunnable on the app's main handler after 3000 ms.
		App.mainHandler.postDelayed(new HideLoadBarRunnable(this), 3000);

		// Set last; resolveImagePath uses it only when a callback is requested.
		cacheCallback = new PhotoCacheCallback(this);
	}

	/**
	 * True only when the top of ActivityStack is an instance of this class that is not finishing.
	 */
	final boolean isDetailActivityOnTop()
	{
		Activity topActivity = ActivityStack.getInstance().getTopActivity();
		if (topActivity != null && topActivity instanceof SsPhotoDetailActivity && !topActivity.isFinishing())
		{
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.mLongClick:
		{
			// 处理点击长按事件
			ConfigData.isGoCatOut = false;
			Intent explor = new Intent(SsPhotoDetailActivity.this, PhotoExplorViewActivity.class);
			explor.putExtra(CONVERSATION_ID_EXTRA, conversationId);
			explor.putExtra(IS_GROUP_EXTRA, isGroup);
			explor.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(explor);
			SsPhotoDetailActivity.this.finish();
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Acts only in chat mode. A burn-after-reading image gets no menu. If currentIndex is past the
	 * list end, the fire check is skipped and the menu still opens.
	 */
	public void showLongClickMenu(String imagePath)
	{
		if (fromView == FROM_GRID_VIEW)
		{
			// 阅后即焚的图片，不弹出菜单
			boolean isFireMsg = false;
			if (photoBeans != null && photoBeans.size() > currentIndex)
			{
				isFireMsg = photoBeans.get(currentIndex).isFireMsg();
				Logger.debug("anna", "is fire msg picture: " + isFireMsg);
				if (isFireMsg)
				{
					return;
				}
			}

			PopupManager.getInstance().showPhotoDetailPopup(this, longClickView,
					new PhotoDetailMessageHandler(this, imagePath));

		}
	}

	/**
	 * Builds a forward message: the path is the content, message type is 1 if isSendImg and 0
	 * otherwise, content type is 1, the forward flag is 1, and author and time are set. It stores
	 * the message in ConfigData.charMsg and the current bean's fileUrl under
	 * "ConvertChatMessageUrl", sets MessageDetailActivity.isForwarding, and opens the contact
	 * picker with from_key 2.
	 */
	void forwardImage(String path, boolean isSendImg)
	{
		ChatMessageForNetwork charMsg = new ChatMessageForNetwork();
		charMsg.setMessageContent(path);
		charMsg.setMessageType(isSendImg ? 1 : 0);
		charMsg.setMessageContentType(1);
		// 缓存转发图片的fileUrl
		if (photoBeans != null && photoBeans.size() > currentIndex)
		{
			PhotoBean photoBean = photoBeans.get(currentIndex);
			if (photoBean != null)
			{
				CacheManager.getInstance().addData("ConvertChatMessageUrl", photoBean.getFileUrl());
			}
		}
		charMsg.setIsForward(1);
		charMsg.setAuthorId(UserSession.getInstance().getUserId());
		String contactname = UserSession.getInstance().getUserName(UserSession.getInstance().getUserId());
		charMsg.setAuthorName(contactname);
		MessageDetailActivity.isForwarding = true;
		String currentTime = String.valueOf(DateUtils.formatTime(System.currentTimeMillis()));
		charMsg.setForwardTime(currentTime);
		ConfigData.getInstance().charMsg = charMsg;

		Intent contactsIntent = new Intent(SsPhotoDetailActivity.this, SelectContactWithOrgListActivity.class);
		contactsIntent.putExtra("from_key", 2);
		contactsIntent.putExtra("forward_msg_content", path);
		contactsIntent.putExtra("forward_msg_type", charMsg.getMessageContentType());

		startActivity(contactsIntent);
	}

	/**
	 * Linear search of image messages for the first whose content file name contains fileName as a
	 * substring, so "a.jpg" also matches "xa.jpg". It returns "" for an empty name or no match.
	 */
	private String findFileUrlByName(String fileName)
	{
		String results = "";
		if (TextUtils.isEmpty(fileName))
		{// 文件名无效
			return results;
		}
		if (chatMessages != null)
		{
			for (int i = 0; i < chatMessages.size(); i++)
			{
				if (chatMessages.get(i).getMessageContentType() == 1)
				{
					com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent file = (com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent) com.melmetec.tchat.util.WiJsonTools
							.json2BeanObject(chatMessages.get(i).getMessageContent(),
									com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent.class);
					if (file != null && file.getFileName().contains(fileName))
					{
						results = chatMessages.get(i).getFileUrl();
						return results;
					}
				}
			}
		}
		return results;
	}

	/**
	 * The fileUrl comes from a name match in the chat messages; if none is found, an error dialog
	 * is shown and nothing is collected.
	 */
	final void collectImage(String contentPath)
	{
		CollectFileRequest.FileInfo fileInfo = new CollectFileRequest.FileInfo();
		String fileName = CacheFileNames.getFileName(contentPath);

		fileInfo.setfName(fileName);
		String fileUrl = findFileUrlByName(fileName);
		if (TextUtils.isEmpty(fileUrl))
		{// 获取不到fileUrl，收藏失败
			ServerErrorCodeManager.showErrdlg(getResources().getString(R.string.no_url));
		} else
		{

			fileInfo.setUrl(fileUrl);
			// The local file size is the fallback; it is replaced below by the size recorded in
			// the current bean's message when currentIndex is in range.
			long fSize = FileUtils.getFileSize(contentPath);
			// 判断当前对象的合理性
			if (currentIndex > -1 && currentIndex < photoBeans.size())
			{
				if (photoBeans.get(currentIndex) != null)
				{
					ChatMessage cMsg = photoBeans.get(currentIndex).getChatMessage();
					ChatMessageForNetwork.ImageContent imgContent = (ChatMessageForNetwork.ImageContent) WiJsonTools
							.json2BeanObject(cMsg.getMessageContent(), ChatMessageForNetwork.ImageContent.class);
					fSize = StringUtil.toLong(imgContent.getFileSize());// 消息中记录的文件大小
				}
			}

			fileInfo.setfSize(fSize);
			// Type 2 marks the collected file as an image.
			fileInfo.setfType(2);// 2表示图片

			FavoriteController favController = FavoriteController.getInstance();
			favController.collectFile(UserSession.getInstance().getUserAccount(), fileInfo);
		}

	}

	final void saveImage(String imgPath)
	{
		if (TextUtils.isEmpty(imgPath))
		{
			// 不存在没有下载完成图片的保存
		} else
		{
			// 并且已经下载好的图片才能保存
			String saveDirectory = CacheFileNames.saveImageDir;
			if (!TextUtils.isEmpty(imgPath))
			{
				// Takes the text after the last slash: "/a/b/c.jpg" gives "c.jpg", and a path with
				// no slash gives the whole string, since lastIndexOf returns -1.
				String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());
				String savePath = saveDirectory + "/" + fileName;

				if (FileUtils.isFileExists(savePath))
				{
					// 有同名文件直接提示
					PopupManager.getInstance().showFavoriteToast(this, R.drawable.save_success);
				}else{
					// 复制文件到保存目录
					Logger.debug("anna", "savePath:" + savePath);
					if (FileUtils.copyFile(imgPath, savePath))
					{
						PopupManager.getInstance().showFavoriteToast(this, R.drawable.save_success);
						new FileOpener(App.appContext).open(savePath, "image/*");
					} else
					{
						PopupManager.getInstance().showToast(this, getResources().getString(R.string.savefailure));
					}
				
				}
				
			}

			// Runs for every non-empty path, whatever the save result.
			PopupManager.getInstance().closePopupWindow();
		}
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app's own files folder. The folder is
	 * created on every call.
	 */
	public static String getSaveDirectory()
	{
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			file = Environment.getExternalStorageDirectory();
		} else
		{
			file = App.getContext().getFilesDir();
		}
		String dirPath = App.getContext().getString(R.string.app_data_path);
		// For a storage root R and an app_data_path string D, the result is R/D/saveImg.
		String saveDirectory = file.getPath() + "/" + dirPath + "/" + SAVE_DIR_NAME;
		FileUtils.createDir(saveDirectory);
		return saveDirectory;
	}

	/**
	 * Pager adapter that recycles NSUrlTouchImageView pages and, in chat mode, starts a download
	 * task for each page it creates.
	 */
	public class TabsFragmentPagerAdapter extends ImagePagerAdapter
	{
		final SsPhotoDetailActivity activity = SsPhotoDetailActivity.this;

		List<NSUrlTouchImageView> recycledViews = new ArrayList<NSUrlTouchImageView>();

		public TabsFragmentPagerAdapter(Context context, List<PhotoBean> list)
		{
			super(context, list);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			super.setPrimaryItem(container, position, object);
			// Just completely replace the gallery's imageview, so it properly sets the new zoom range
			((GalleryViewPager) container).currentImageView = ((NSUrlTouchImageView) object).getImageView();
		}

		@Override
		public int getItemPosition(Object object)
		{
			// We recreate the view with a new image source, so update the view
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			NSUrlTouchImageView imageView = (NSUrlTouchImageView) object;
			container.removeView((View) object);

			// Save the touch image views to be reused
			recycledViews.add(imageView);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			NSUrlTouchImageView imageView;

			// Reuse an old view if it exists, otherwise we create a new one
			if (recycledViews != null && recycledViews.size() > 0)
			{
				// Takes the oldest recycled view first, since destroyItem appends to the end.
				imageView = recycledViews.remove(0);
			} else
			{
				imageView = new NSUrlTouchImageView(getBaseContext());
			}

			// Stored in an activity field that is overwritten by each page created, so it holds
			// the most recently created page's path.
			pagerImagePath = photoList.get(position).getImgPath();
			if (fromView == FROM_GRID_VIEW)
			{
				// Each page created in chat mode starts a new SsPhotoDownloadTask, including pages
				// rebuilt after notifyDataSetChanged.
				new SsPhotoDownloadTask(this, position).execute();//下载任务
			}

			imageView.setUrl(pagerImagePath);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(imageView, 0);
			return imageView;
		}

	}
}
