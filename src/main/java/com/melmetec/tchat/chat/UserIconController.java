/*
 * Uploads and deletes the current user's avatar and keeps the stored icon id in step. An upload
 * takes two steps: uploadIcons sends a FileUploadRequest for the local file. When the type 4229
 * reply matches the pending request's path, an UploadUserIconRequest with the returned file id
 * follows. Its 5377 reply stores the new icon id. deleteIcon sends a DelUserIconRequest, and its
 * 5379 reply stores icon id 0. The instance registers on MessageBus in its constructor.
 * processMessage dispatches each reply, then removes its pending request and broadcasts it.
 */
package com.melmetec.tchat.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LocalFilePolicy;
import com.melmetec.tchat.message.file.FileUploadRequest;
import com.melmetec.tchat.message.file.FileUploadResult;
import com.melmetec.tchat.message.user.DelUserIconRequest;
import com.melmetec.tchat.message.user.UploadUserIconRequest;
import com.melmetec.tchat.message.user.UploadUserIconRequest.IconInfo;
import com.melmetec.tchat.message.user.UploadUserIconRequest.IconListInfo;
import com.melmetec.tchat.message.user.UploadUserIconResult;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 个人设置数据处理类
 * 
 */
public class UserIconController extends BaseOperation {
	private static UserIconController instance = null;

	/**
	 * 构造方法
	 */
	private UserIconController() {
		MessageBus.getDefault().register(this);
	}

	/**
	 * 获取单例
	 * 
	 * @return UserIconController的单态
	 */
	public static UserIconController getInstance() {
		if (instance == null) {
			instance = new UserIconController();
		}

		return instance;
	}
	
	@Override
	public int getModelType() {
		return 8202;
	}

	/**
	 * 接收服务器返回消息
	 * 
	 * @param vMessage
	 *            WiMessage
	 */
	@Override
	void processMessage(WiMessage vMessage) {
		if (vMessage == null) {
			// start --- 解析消息失败
			StringBuilder vLogBuilder = new StringBuilder();
			vLogBuilder
					.append("[handleMessage] -- params error : msg == null *** ");
			logError(vLogBuilder.toString());
			return;
		}

		// start --- 处理服务器响应
		int msgType = vMessage.getType();

		String ret = vMessage.getRet();
		// Only a ret of exactly "0" counts as success; null or any other code is a failure.
		boolean isSuccess = "0".equals(ret);
		Intent broadIntent = buildBroadcastIntent(vMessage);

		switch (msgType) {

		case 5377:
			dismissLoading();
			// The timeout is cancelled only for the upload step here; a file-upload failure
			// cancels it in handleFileUploadResult.
			cancelTimeout();
			handleUploadIconResult(isSuccess, ret, vMessage);
			break;
		case 5379:
			dismissLoading();
			handleDeleteIconResult(isSuccess, ret, vMessage);
			break;

		case 4229:
			handleFileUploadResult(vMessage, isSuccess);
			break;
		}
		// Runs for every non-null message, handled or not; handleFileUploadResult reads the
		// pending request before this removes it.
		removePendingMessage(vMessage);
		sendLocalBroadcast(broadIntent);
	}

	private void handleDeleteIconResult(boolean isSuccess, String ret,
			WiMessage vMessage) {
		if (isSuccess) {
			// 删除操作成功,需存贮DefaultIconId
			saveIconId(0);
		} else {
			ServerErrorCodeManager.showServerErrorCode(vMessage.getRet());
		}
	}

	private void handleFileUploadResult(WiMessage vMessage, boolean isSuccess) {
		if (vMessage == null) {
			return;
		}
		if (isSuccess) {
			// The reply is paired with the request that caused it; if none is pending, nothing
			// more happens.
			WiMessage vRequest = getPendingMessage(vMessage);
			if (vRequest != null) {
				FileUploadRequest vResquest = (FileUploadRequest) vRequest;
				FileUploadResult vResult = (FileUploadResult) vMessage;

				// The paths are compared so that only the reply to this upload moves on to the
				// icon request.
				if (vResquest.getFilePath().equals(vResult.getFilePath())) {
					// Any non-zero result is shown as a server error, and the loading hint and
					// timeout are stopped.
					if (vResult.getResult() != 0) {
						dismissLoading();
						cancelTimeout();
						ServerErrorCodeManager.showServerErrorCode(vResult
								.getResult() + "");
						return;
					}
					String filePath = vResult.getFileId();
					// 更新用户头像url
					if (!TextUtils.isEmpty(filePath)) {
						ArrayList<IconListInfo> iconlist = new ArrayList<IconListInfo>();

						// Icon type 3 is used with the file id returned by the upload as the url.
						iconlist.add(buildIconListInfo(
								3,
								filePath));
						UploadUserIconRequest uniReq = new UploadUserIconRequest(
								UserSession.getInstance().getCompanyId(), iconlist);
						uniReq.setIconList(iconlist);
						// The user and company ids are set from the session before sending.
						uniReq.setUAId(UserSession.getInstance().getUserId());
						uniReq.setCpyId(UserSession.getInstance().getCompanyId());
						sendRequest(uniReq);
					}
				}
			}
		} else {
			dismissLoading();
			cancelTimeout();
			ServerErrorCodeManager.showServerErrorCode(vMessage.getRet());
		}
	}

	private IconListInfo buildIconListInfo(int type, String url) {
		IconListInfo listInfo = new IconListInfo();
		listInfo.setIconType(type);
		IconInfo iconInfo = new IconInfo();
		iconInfo.setUrl(url);
		iconInfo.setUrlAuth("");
		iconInfo.setFileType(1);
		listInfo.setIconInfo(iconInfo);
		return listInfo;
	}

	private void saveIconId(int iconId) {
		// The contact row keyed by company id and user id gets the icon id, and the avatar cache
		// is updated to match.
		DbHelperManager.getInstance().getMessageDao().updateContactState(UserSession.getInstance().getCompanyId(),
				UserSession.getInstance().getUserId(), iconId);
		AvatarCacheManager.getInstance().updateIconId(UserSession.getInstance().getUserId(), iconId);
	}

	private void handleUploadIconResult(boolean isSuccess, String ret,
			WiMessage vMessage) {
		if (isSuccess) {
			UploadUserIconResult vResult = (UploadUserIconResult) vMessage;
			// A successful result also sends its own broadcast, in addition to the one
			// processMessage sends afterwards.
			saveIconId(vResult.getIconId());
			showToast(getResString(R.string.upload_success));
			Intent intent = buildBroadcastIntent(vMessage);
			sendLocalBroadcast(intent);
		} else {
			showToast(getResString(R.string.upload_failed));
		}
	}

	/**
	 * 上传用户icon操作,先用FileUplaodRequest上传,然后再用UploadUserIconRequest上传
	 * 
	 * @param vIconListInfosImage
	 *            将要上传的图片列表
	 */
	public void uploadIcons(ArrayList<IconListInfo> vIconListInfosImage) {
		// The loading hint stays up with a timeout until a reply dismisses it.
		showLoadingWithTimeout(R.string.upload_pic_please_wait, true);

		FileUploadRequest request = new FileUploadRequest();
		// Only the url of the first entry is read; an empty list throws IndexOutOfBoundsException
		// from get(0).
		request.setFilePath(vIconListInfosImage.get(0).getIconInfo().getUrl());
		request.setFilePolicy(LocalFilePolicy.getDefaultHeadImgFilePolicy());

		sendRequest(request);

	}

	/**
	 * 关闭加载提示
	 */
	public void reloadIcons() {

		dismissLoading();

	}

	/**
	 * 发送删除用户头像请求
	 * 
	 * @param iconId
	 */
	public void deleteIcon(long iconId) {
		// 企业ID
		int nCpyID = UserSession.getInstance().getCompanyId();

		DelUserIconRequest req = new DelUserIconRequest(nCpyID, iconId);

		// The loading hint is shown only when sendRequest returns 1.
		if (1 == sendRequest(req)) {
			showLoadingById(R.string.del_userimg_ing);
		}
	}

	/**
	 * 根据图片地址更新用户头像
	 * 
	 * @param uri
	 */
	public void uploadIconFromUrl(Context context, String uri) {
		// An empty or null uri does nothing; otherwise the upload starts, and the config cache is
		// cleared afterwards.
		if (!TextUtils.isEmpty(uri)) {
			ArrayList<IconListInfo> iconList = new ArrayList<IconListInfo>();
			IconListInfo listInfo = new IconListInfo();
			// Icon type 2 is set here, but uploadIcons reads only the url.
			listInfo.setIconType(2);
			IconInfo iconInfo = new IconInfo();
			iconInfo.setUrl(uri);
			iconInfo.setUrlAuth("");
			iconInfo.setFileType(1);
			listInfo.setIconInfo(iconInfo);
			iconList.add(listInfo);

			uploadIcons(iconList);

			ConfigData.getInstance().clearCacheData();
		}
	}

}
