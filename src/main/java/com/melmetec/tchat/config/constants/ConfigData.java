/*
 * Holds app-wide settings and broadcast action strings as static fields, and keeps per-session
 * selection and forwarding state on one shared instance that callers reach through getInstance.
 * The image picker goes through updateSelectionMap, which keeps selectionMap keyed by local path
 * in insertion order and changes selectedCount at the same time, so the count only stays right
 * when selections go through those methods rather than addItem alone. Contact selection, company
 * selection, the forward-message buffers and a single saved red-envelope record all live on the
 * same instance. Callers reset them with clearSelectContactMap, clearCompanySelectData,
 * clearPhotoSelectCache or clearCacheData between uses.
 */
package com.melmetec.tchat.config.constants;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.ForwardContactsData;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.RedEnvelope;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于记录一些配置数据及广播常量 <br>
 * 
 */
@SuppressLint("UseSparseArrays")
public class ConfigData {

    /** 了解版本更新 ***/
    public static boolean ISCHECKUPDATE = false;

    /** 全局对象 ***/
    private static ConfigData configData;

    /** 系统Message id ***/
    public static final String SYSTEMMESSAGEID = "10000";

    /** 数据库版本号 ***/
    public static final int DATABASE_VERSION = 1;

    /** 数据库移动版本号 ***/
    public static final int DATABASE_MOVE_VERSION = 1;

    /** 系统版本号 ***/
    public static String SYSTEMVERSION;

    /** 成功代码 ***/
    public static final int SUCCESS = 0;

    /** 群组最大成员 ***/
    public static final int GROUPMAXNUMBER = 500;

    /** 手机存储根路径 ***/
    public static String ENV_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/";

    /** sdcard安装根路径 "/sdcard/asclient/" **/
    public static String SDCARD_PATH = ENV_PATH + "asclient/";

    /**
     * Hard-coded path. The lint check for hard-coded data paths is suppressed here. TEMPFILE_PATH
     * resolves to "/data/data/com.melmetec.tchar/mobile/temp/".
     */
    @SuppressLint("SdCardPath")
    /** 系统存储根路径 "/data/data/com.melmetec.tchar/" **/
    public static String DATA_PATH = "/data/data/com.melmetec.tchar/";

    /** 存储Storage路径 "/data/data/com.melmetec.tchar/mobile/" **/
    public static String STORAGE_PATH = DATA_PATH + "mobile/";

    /** 主目录下的Temp路径 "/data/data/com.melmetec.tchar/mobile/temp/" **/
    public static final String TEMPFILE_PATH = STORAGE_PATH + "temp"
            + File.separator;

    /** 设备ID **/
    public static String DEVICEID = "";

    /** 本机号码 **/
    public static String PHONENUMBER = "";

    /** 标识是发送图片还是照相 ***/
    public static boolean isselectphoto = false;

    /**
     * Static and mutable, so every reader in the process sees the last value assigned anywhere.
     */
    public static boolean isPhone = false;

    public static boolean isGoCatOut = false;

    /** 是否是阅后即焚消息 ***/
    public static int ISFIREMSG = 0;

    /**
     * 区分文件夹是 “公司分组”或“代理商权限设置”
     * */
    public static boolean IsFileRoot = true;

    // 更新消息广播
    public static final String UPDATE_MSG_BROADCAST_FOR_LOGIN_FIRST = "com.melmetec.tchat.msg.broadCast.login.first";
    public static final String UPDATE_MSG_BROADCAST = "com.melmetec.tchat.msg.broadCast";
    /**
     * This is a short key string rather than a dotted action name like the constants around it, so
     * it is meant to be paired with UPDATE_MSG_BROADCAST rather than registered as an action.
     */
    public static final String UPDATE_MSG_BROADCASTKEY_GROUPID = "groupID";
    // 选择联系人
    public static final String UPDATE_CONTACT_BROADCAST = "com.melmetec.tchat.updatecontact.broadCast";
    // 选择组织机构
    public static final String UPDATE_ORGNIZATION_BROADCAST = "com.melmetec.tchat.updateorgnization.broadCast";
    public static final String UPDATE_ORGNIZATION_AND_CONTACT_BROADCAST = "com.melmetec.tchat.updateAndorgnization.broadCast";

    /**
     * 消息交互广播主要是两个 1.更新消息数量广播 2.更新消息界面Ui广播
     */
    public static final String UPDATE_CHATMESSAGE_UNREAD_COUNT_BROADCAST = "com.melmetec.tchat.main.unread.broadCast";
    public static final String UPDATE_TO_MESSAGE_FRAGEMENT_UI_BROADCAST = "com.melmetec.tchat.main.ui.broadCast";
    /**
     * Senders and receivers must use these exact strings; some actions here are spelled with
     * "thcat" and others with "tchat", and they do not match each other.
     */
    public static final String DESTORY_FIRE_IMG = "com.melmetec.thcat.destory.fire.img.broadcast";
    public static final String UPDATE_FIRE_IMG_BROADCAST = "com.melmetec.thcat.update.fire.img.broadcast";
    public static final String UPDATE_GUEST_STATE = "com.melmetec.thcat.update.guest.state.broadcast";

    /**
     *　本地草稿更新广播
     */
    public static final String UPDATE_DRAFT_BROADCAST = "com.melmetec.tchat.updatedraft.broadCast";
    // 未读消息数标识
    public static final String FLAG_MSG_UNREAD_COUNT = "flag_msg_unread_count";
    // 清空消息广播
    public static final String CLEAR_MESSAGE_BROADCAST = "com.melmetec.tchat.clear_message.broadCast";
    // 图片上传结束广播
    public static final String SEND_UPLOAD_IMG_BROADCAST = "com.melmetec.tchat.upload.image.broadCast";
    // 图片发送广播
    public static final String SEND_MESSAGE_IMG_BROADCAST = "com.melmetec.tchat.send.image.broadCast";
    // 删除消息详情
    public static final String DELETE_MESSAGEDETAIL_BROADCAST = "com.melmetec.tchat.deleteconversion.broadCast";
    // 文件传送广播
    public static final String SEND_MESSAGE_FILE_BROADCAST = "com.melmetec.tchat.send.file.broadCast";
    // 群名称更改
    public static final String MODIFY_GROUP_NAME_BROADCAST = "com.melmetec.tchat.modifyGroupName.broadCast";
    // 修改群对你的备注名
    public static final String UPDATE_GROUP_NICK_BROADCAST= "com.melmetec.thcat.update.group.nick.broadcast";
    // 更改群成功广播
    public static final String CHANGE_GROUP_SUCCESS_BROADCAST = "com.melmetec.tchat.changegroupsuccess.broadCast";
    // 实名认证成功后广播
    public static final String REALNAMEAUTHESUCCESS = "com.melmetec.tchats.ss.sscertificationauditactivity.broadCast";
    // 实名认证结束后广播
    public static final String AUTHESUCCESSFINISH = "com.melmetec.tchats.ss.authesuccessactivity.broadCast";
    // 更新工作群群成员
    public static final String UPDATE_GROUP_MEMBER = "com.melmetec.tchat.update.group.member";
    // 群头像缓存更新广播
    public static final String UPDATE_GROUP_PHOTO_CACHE_UPDATE = "com.melmetec.thcat.update.group.photo.cache.state.broadcast";
    // 群名称修改广播
    public static final String UPDATE_GROUP_NAME = "com.melmetec.tchat.update.group.name";
    // 修改管理员密码广播
    public static final String UPDATE_ADMINISTOR_PASSWD_BROADCAST = "com.melmetec.tchat.update.administor.broadCast";
    // 管理订阅服务成功广播
    public static final String MANAGE_YKSERVICE_SUCCESS_BROADCAST = "com.melmetec.tchat.manage.ykservice.success.broadcast";
    // 管理订阅栏目成功广播
    public static final String MANAGE_YKSECTION_SUCCESS_BROADCAST = "com.melmetec.tchat.manage.yksection.success.broadcast";
    // 消息详情关闭广播
    public static final String MESSAGEDETAILGROUPFINISH = "com.melmetec.tchat.messagedetailgroupfinish.broadcast";
    // 消息信息界面关闭广播
    public static final String MESSAGEINFOACTIVITYFINISH = "com.melmetec.tchat.messageinfoactivityfinish.broadcast";

    /**
     * 拉取数据广播
     */
    public static final String WAIT_LOADING_DATA_BROADCAST = "com.melmetec.thcat.load.data.broadcast";
    /**
     * The load broadcasts here also use the "thcat" prefix, so a receiver filtering on the "tchat"
     * prefix would not see them.
     */
    public static final String LOADING_DATA_FINISH_BROADCAST = "com.melmetec.thcat.load.data.finish_broadcast";
    public static final String HTTP_TOKEN_FAIL_BROADCAST = "com.melmetec.thcat.load.data.http_token_fail";
    /**
     * 广播 -- 更换主界面fragment
     */
    public static final String CHANGE_MAIN_FRAGMENT = "com.melmetec.thcat.main.fragment.change.broadcast";
    /**
     * 广播 -- 接收批量消息返回
     */
    public static final String RECEIVE_BATCH_MESSAGE_SUCCESS = "com.melmetec.tchat.receive.batchmessage";
    /**
     * 广播 -- 被踢出视频
     */
    public static final String KICK_OFF_FROM_VIDEO_BROADCAST = "com.melmetec.tchat.kick.off.from.video.broadcast";
    /** 广播 -- 退出视频通话同时停止服务 ***/
    public static final String EXIT_VIDEO_STOP_SERVICE_BROADCAST = "com.melmetec.tchat.exit.video.stop.service.broadcast";
    /**
     * 广播 -- 管理视频发言
     */
    public static final String MANAGE_VIDEO_SPEAK_BROADCAST = "com.melmetec.tchat.manage.video.speak.broadcast";
    /** 读取会议成功广播 **/
    public static final String READ_MEETING_SUCCESS_BROADCAST = "com.melmetec.tchat.read.meeting.success.broadcast";
    /**
     * This differs from READ_MEETING_SUCCESS_BROADCAST only by the ".info" segment, so the two are
     * separate actions.
     */
    public static final String READ_MEETING_INFO_SUCCESS_BROADCAST = "com.melmetec.tchat.read.meeting.info.success.broadcast";

    /** 判断是否需要回执***/
    public static final boolean isRequiredReplyed = true;

    /*** 红包数据 ***/
    public static final String REDDATA = "redData";

    /*** 是否正在转发文件 ***/
    public static boolean isForwardingFile = false;

    /** 容联登陆类型 **/
    public static final String RONGLIAN_LOGIN_TYPE = "ronglian_login_type";
    /** 选中,着色效果 **/
    public static final float BT_SELECTED_DARK[] = {1f, 0, 0, 0, -25f, 0, 1f, 0, 0,
            -25f, 0, 0, 1f, 0, -25f, 0, 0, 0, 1f, 0f};

    /** 选中,划白效果 **/
    public static final float BT_SELECTED_LIGHT[] = {1f, 0, 0, 0, 50f, 0, 1f, 0, 0,
            50f, 0, 0, 1f, 0, 50f, 0, 0, 0, 1f, 0f};

    /** 未选中效果 **/
    public static final float BT_NOT_SELECTED[] = {1f, 0, 0, 0, 0f, 0, 1f, 0, 0,
            0f, 0, 0, 1f, 0, 0f, 0, 0, 0, 1f, 0f};

    /**
     * This instance field is separate from the companyID keys in companySelectState and is only
     * reached through getCompanyID and setCompanyID.
     */
    private int companyID;//联系人CompanyId
    /** 转发消息 - 临时保存 ***/
    public ChatMessageForNetwork charMsg = null;
    /**
     * This is null until a caller assigns it, so readers must check for null before iterating.
     */
    public ArrayList<ChatMessageForNetwork> charMsgList = null;
    // 转发多个URL图片或者文件
    public ArrayList<String> forwardUrlArrayList = null; // 转发URL列表
    
    // 转发联系人列表
    public ForwardContactsData forwardContactsData = null;

    /**
     * 图片选择器变量
     **/
    // 图片选中集合
    private LinkedHashMap<String, SelcteItem> selectionMap = new LinkedHashMap<>();
    // 选中图片数量
    private int selectedCount = 0;
    // 公司选中状态列表
    private HashMap<Integer, Boolean> companySelectState = new HashMap<>();
    // 选中联系人列表
    private HashMap<Long, ContactBaseInfor> selectedContactMap = new HashMap<>();
    /**
     * Reset to false by clearCacheData but left unchanged by clearPhotoSelectCache.
     */
    private boolean isSrcPhotoSelected = false;

    // 红包数据保存
    private HashMap<String, SaveRedBean> redData = new HashMap<>();
    
    /**
     * Defaults to false and changes only through setHaveNewMsg; nothing in this class sets it on
     * its own.
     */
    private boolean haveNewMsg = false;
    private boolean haveNewOAMsg = false;
    
    /**
     * getFileName maps a null value to an empty string, but getFileSize returns null as it is.
     */
    private String fileName;
    private String fileSize;
    
    /**
     * Starts as an empty string rather than null, so a caller can compare it without a null check
     * until someone sets null.
     */
    private String fireImgMsgId = "";
    
    /**
     * A non-static inner class, so each item needs an enclosing ConfigData; in this class, items
     * are created only by addItem and stored under their imagePath.
     */
    public class SelcteItem {
        private String imagePath;
        private String imageFileUrl;
        private boolean isSelected;

        public String getImageFileUrl() {
            return imageFileUrl;
        }

        public void setImageFileUrl(String imageFileUrl) {
            this.imageFileUrl = imageFileUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }


    public String getFireImgMsgId() {
        return fireImgMsgId;
    }


    public void setFireImgMsgId(String fireImgMsgId) {
        this.fireImgMsgId = fireImgMsgId;
    }


    /**
     * Static accessor for IsFileRoot, which starts as true.
     */
    public static boolean isIsFileRoot() {
        return IsFileRoot;
    }

    public static void setIsFileRoot(boolean isFileRoot) {
        IsFileRoot = isFileRoot;
    }

    /**
     * Never returns null: an unset or null fileName comes back as "".
     */
    public String getFileName() {
        return fileName == null? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getSrcPhotoSelectedState() {
        return isSrcPhotoSelected;
    }

    public void setSrcPhotoSelectedState(boolean isSrcPhotoSelected) {
        this.isSrcPhotoSelected = isSrcPhotoSelected;
    }

    /**
     * The instance is created lazily on the first call, and the same object is returned after
     * that, so all selection state is shared by every caller.
     */
    public static ConfigData getInstance() {

        if (null == configData) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * 获取公司选中状态列表
     */
    public HashMap<Integer, Boolean> getCompanySelectStateList() {
        // Returns the live map, not a copy, so changes made by the caller change the shared state
        // directly.
        return companySelectState;
    }

    /**
     * 更新公司选中状态
     * 
     * @param companyID
     * @param isSelected
     */
    public void updateCompanySelectState(int companyID, boolean isSelected) {
        // The put overwrites any earlier value for the id, and a false value stays in the map as
        // an entry until clearCompanySelectData.
        companySelectState.put(companyID, isSelected);
    }

    /**
     * 更新选中联系人列表
     * 
     * @param id
     * @param contactBaseInfor
     */
    public void updateContactSelectMap(long id,
            ContactBaseInfor contactBaseInfor) {

        // This works as a toggle. Calling it with id 7 adds the contact, and calling it again with
        // id 7 removes it, whatever the second argument is.
        if (selectedContactMap.containsKey(id)) {
            selectedContactMap.remove(id);
        } else {
            selectedContactMap.put(id, contactBaseInfor);
        }
    }

    /**
     * 获取选中联系人列表
     */
    public HashMap<Long, ContactBaseInfor> getSelectContactMap() {

        return selectedContactMap;
    }

    /**
     * 设置选中联系人列表
     * 
     * @param selectContactsMap
     */
    public void setSelectContactsMap(
            Map<Long, ContactBaseInfor> selectContactsMap) {

        // The caller's map becomes the shared map itself, so later changes on either side are seen
        // by both. The runtime object must be a HashMap, or the cast throws ClassCastException.
        selectedContactMap = (HashMap<Long, ContactBaseInfor>) selectContactsMap;
    }

    /**
     * 清空选中联系人列表
     */
    public void clearSelectContactMap() {

        selectedContactMap.clear();
    }

    /**
     * 更新选中数据列表
     * 
     * @param isSelected
     * @param path
     */
    public void updateSelectionMap(boolean isSelected, String path) {
        // A null or empty path is ignored, and the count is left as it is.
        if (!TextUtils.isEmpty(path)) {

            // The current state is read before any change, so each branch compares the requested
            // state with the stored one.
            boolean selectionState = getSelectionState(path);
            if (selectionMap.containsKey(path)) {

                // An entry that exists but is unselected, which addItem(path, false) can create,
                // is replaced by a selected one and counted. The remove followed by addItem moves
                // it to the end of the insertion order.
                if (isSelected && !selectionState) {

                    selectedCount++;
                    selectionMap.remove(path);
                    addItem(path, isSelected);
                } else if (!isSelected && selectionState) {

                    selectedCount--;
                    selectionMap.remove(path);
                }
            } else if (isSelected) {
                selectedCount++;
                addItem(path, isSelected);
            }
        }
    }

    /**
     * 更新选中数据列表
     * 
     * @param isSelected
     * @param path
     */
    public void updateSelectionMap(boolean isSelected, String path,
            String imageFileUrl) {
        // Uses the same state rules as the two-argument version but also stores imageFileUrl.
        // Selecting an already selected path takes no branch, so its stored URL is not replaced.
        if (!TextUtils.isEmpty(path)) {
            boolean selectionState = getSelectionState(path);
            if (selectionMap.containsKey(path)) {
                if (isSelected && !selectionState) {
                    selectedCount++;
                    selectionMap.remove(path);
                    addItem(path, isSelected, imageFileUrl);
                } else if (!isSelected && selectionState) {
                    selectedCount--;
                    selectionMap.remove(path);
                }
            } else if (isSelected) {
                selectedCount++;
                addItem(path, isSelected, imageFileUrl);
            }
        }
    }

    /**
     * Does not touch selectedCount. Putting a path that is already present replaces the item but
     * keeps its original place, because LinkedHashMap insertion order does not change on
     * re-insertion.
     */
    public void addItem(String path, boolean isSelected) {
        SelcteItem item = new SelcteItem();
        item.setImagePath(path);
        item.setSelected(isSelected);
        selectionMap.put(path, item);
    }

    /**
     * Same as the two-argument addItem but also records the remote URL, which getSelectedImageUrl
     * later returns.
     */
    public void addItem(String path, boolean isSelected, String urlPath) {
        SelcteItem item = new SelcteItem();
        item.setImagePath(path);
        item.setSelected(isSelected);
        item.setImageFileUrl(urlPath);
        selectionMap.put(path, item);
    }

    public boolean getSelectStatus(String path) {
        if (selectionMap == null || selectionMap.size() <= 0) {
            return false;
        }

        for (int i = 0; i < selectionMap.size(); i++) {

        }
        return false;
    }

    /**
     * 获取一个图片对象的选中状态
     * 
     * @param path
     */
    public boolean getSelectionState(String path) {
        // A path that is not in the map counts as unselected, so callers need no separate
        // containsKey check.
        if (selectionMap.containsKey(path)) {
            return selectionMap.get(path).isSelected();
        } else {
            return false;
        }
    }

    /**
     * 返回当前被选中图片的路径
     */
    public ArrayList<String> getSelectedImagePathList() {
        // Walks the keys in LinkedHashMap insertion order, so the list follows the order in which
        // images were selected, with a reselected image placed last.
        ArrayList<String> list = new ArrayList<String>();
        Iterator<String> it = selectionMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (getSelectionState(key)) {
                list.add(selectionMap.get(key).getImagePath());
            }
        }
        return list;
    }

    /**
     * Reads the items directly. An item added without a URL adds null to the list, so the list can
     * hold null entries.
     */
    public ArrayList<String> getSelectedImageUrl() {
        ArrayList<String> list = new ArrayList<String>();
        Collection<SelcteItem> col = selectionMap.values();
        for (SelcteItem selcteItem : col) {
            if (selcteItem.isSelected) {
                list.add(selcteItem.getImageFileUrl());
            }
        }
        return list;
    }

    /**
     * 返回当前图片选中数量
     */
    public int getSelectedCount() {
        // This counter is kept by hand in updateSelectionMap, not counted from the map, so calling
        // addItem or editing an item directly makes it disagree with
        // getSelectedImagePathList().size().
        return selectedCount;
    }

    /**
     * 清空公司选中状态
     */
    public void clearCompanySelectData() {
        companySelectState.clear();
    }

    /**
     * 清空图片选择缓存数据
     */
    public void clearPhotoSelectCache() {

        // Both the map and the counter are reset together, so they agree again after this call.
        if (selectionMap != null) {
            selectionMap.clear();
        }
        selectedCount = 0;
    }

    /**
     * 清空所有缓存数据
     */
    public void clearCacheData() {
        // Also clears the original-photo flag, but contact and company selections are left as they
        // are; those have their own clear methods.
        selectionMap.clear();
        selectedCount = 0;
        isSrcPhotoSelected = false;
    }

    /**
     * 获取红包信息
     */
    public SaveRedBean getRedBean() {
        // Returns null until setSaveBean has been called at least once.
        return redData.get(REDDATA);
    }

    /**
     * 保存红包数据
     * @param rpId
     * @param rangType
     * @param amount
     * @param mark
     * @param sendName
     * @param red 
     */
    public void setSaveBean(int rpId, int rangType, int amount, String mark,
            String sendName, RedEnvelope red) {
        // Clearing first keeps at most one record in the map, stored under the single REDDATA key,
        // so a later call replaces the earlier red-envelope data.
        redData.clear();
        SaveRedBean saveRedBean = new SaveRedBean();
        saveRedBean.setRpId(rpId);
        saveRedBean.setRangType(rangType);
        saveRedBean.setAmount(amount);
        saveRedBean.setMark(mark);
        saveRedBean.setSendName(sendName);
        saveRedBean.setRed(red);
        redData.put(REDDATA, saveRedBean);
    }
    
    /**
     * 红包数据
     */
    public class SaveRedBean {
        /**
         * Plain holder filled field by field in setSaveBean. Like SelcteItem, it is an inner class
         * tied to the enclosing ConfigData.
         */
        private int rpId;
        private int rangType;
        private int amount;
        private String mark;
        private String sendName;
        private RedEnvelope red;
        
        public int getRpId() {
            return rpId;
        }
        
        public RedEnvelope getRed() {
            return red;
        }
        public void setRed(RedEnvelope red) {
            this.red = red;
        }
        public void setRpId(int rpId) {
            this.rpId = rpId;
        }
        public int getRangType() {
            return rangType;
        }
        public void setRangType(int rangType) {
            this.rangType = rangType;
        }
        public int getAmount() {
            return amount;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }
        public String getMark() {
            return mark;
        }
        public void setMark(String mark) {
            this.mark = mark;
        }
        public String getSendName() {
            return sendName;
        }
        public void setSendName(String sendName) {
            this.sendName = sendName;
        }
        
        @Override
        public String toString() {
            // The red field is left out of this text, so two beans that print the same can still
            // hold different RedEnvelope objects.
            return "SaveRedBean [rpId=" + rpId + ", rangType=" + rangType
                    + ", amount=" + amount + ", mark=" + mark + ", sendName="
                    + sendName + "]";
        }
    }

    /**
     * Read-only view of the flag; it stays true until a caller sets it back with
     * setHaveNewMsg(false).
     */
    public boolean isHaveNewMsg() {
        return haveNewMsg;
    }
    public void setHaveNewMsg(boolean haveNewMsg) {
        this.haveNewMsg = haveNewMsg;
    }

    /**
     * Kept separately from haveNewMsg, so setting one flag never changes the other.
     */
    public boolean isHaveNewOAMsg() {
        return haveNewOAMsg;
    }
    public void setHaveNewOAMsg(boolean haveNewOAMsg) {
        this.haveNewOAMsg = haveNewOAMsg;
    }


    /**
     * Returns 0 until setCompanyID is called, because the int field has no other starting value.
     */
    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }
    
}
