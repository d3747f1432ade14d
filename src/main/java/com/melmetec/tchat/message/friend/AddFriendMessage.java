/*
 * Carries a pass-through message between friends and acts on it according to its extraString tag.
 * handleMessage first runs the superclass handling and then takes one branch per tag. FR stores a
 * friend request, FD deletes a contact, FF calls findContactIdByPhone with the sender id, and FA
 * adds the sender as a friend and writes a local chat notice. RS answers an online check with a
 * read receipt and an RR reply, AFR accepts or stores a request depending on the phone contacts,
 * and AFH resyncs the friend list. msgContent holds the JSON payload, which both handleMessage and
 * getSenderID parse into the bean that matches the tag.
 */
package com.melmetec.tchat.message.friend;

import android.text.TextUtils;
import android.util.Log;

import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.MstpException;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.dao.FriendDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.SendHasReadMsgRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.PhoneContactLoader;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.video.VideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友之间的透传消息（加好友、删除好友等），封装为一个类。
 */
public class AddFriendMessage extends WiMessage {

    /**
     * JSON payload whose shape depends on extraString: NewFriendMessage for FR, FF and AFR,
     * FDMessage for FD, and FAMessage for FA.
     */
    private String msgContent;

    /**
     * Tag that selects the branch in handleMessage and getSenderID. A tag matching no branch makes
     * handleMessage do nothing beyond the superclass handling.
     */
    private String extraString;

    /**
     * Used by the RS branch both as the target of the RR reply and as the last argument of the
     * read-receipt request.
     */
    private String toMstpId;

    private String fromMstpId;

    /**
     * Created eagerly, so getMeetingNoMap returns an empty map rather than null until a setter
     * replaces it.
     */
    private Map<String, String> meetingNoMap = new HashMap<String, String>();

    public AddFriendMessage() {
        super();
    }
    
    
    public Map<String, String> getMeetingNoMap() {
		return meetingNoMap;
	}

	public void setMeetingNoMap(Map<String, String> meetingNoMap) {
		this.meetingNoMap = meetingNoMap;
	}

    /**
     * Parses msgContent with the bean type for the tag and returns the sender's id as a string.
     * For example, an FA payload whose friendid is 42 yields "42". It returns "" for RS, for any
     * other tag, and whenever parsing yields null.
     */
    public String getSenderID() {
        if (TextUtils.equals(extraString, "FR")
                || TextUtils.equals(extraString, "FF")) {
            NewFriendMessage request = (NewFriendMessage) WiJsonTools.json2BeanObject(
                    msgContent, NewFriendMessage.class);
            if (request != null) {
                return request.getSenderUserId();
            }
        } else if (TextUtils.equals(extraString, "FD")) {
            FDMessage request = (FDMessage) WiJsonTools.json2BeanObject(msgContent,
                    FDMessage.class);
            if (request != null) {
                return String.valueOf(request.getUserId());
            }
        } else if (TextUtils.equals(extraString, "FA")) {
            FAMessage request = (FAMessage) WiJsonTools.json2BeanObject(msgContent,
                    FAMessage.class);
            if (request != null) {
                return String.valueOf(request.getFriendid());
            }
        } else if (TextUtils.equals(extraString, "RS")) {
            // 这里收到RS，不插入到好友表，由业务端立刻回复RR
        }
        return "";
    }

    @Override
    public void handleMessage() {
        super.handleMessage();
        // 好友处理接口
        FriendDao friendDao = DbHelperManager.getInstance().getSetupDao();

        // The current user's id as a string; it is the owner key for friend requests and friend
        // records.
        String ownerId = String.valueOf(UserInfoManager.getInstance().getUserId());
        if (TextUtils.equals(extraString, "FR")) {
            
            // Stores this whole message, tag and payload included, as a pending request owned by
            // the current user.
            friendDao.insertFriendRequest(this, ownerId); 

        } else if (TextUtils.equals(extraString, "FD")) {// 删除
            ContactDao messageDao = DbHelperManager.getInstance().getMessageDao();
            // The contact row is keyed by the current user's id together with the userId from the
            // FD payload.
            FDMessage request = (FDMessage) WiJsonTools.json2BeanObject(msgContent,
                    FDMessage.class);
            
             messageDao.deleteContactByKey((int) UserInfoManager.getInstance().getUserId(), request.getUserId());
        } else if (TextUtils.equals(extraString, "FF")) {
            NewFriendMessage request = (NewFriendMessage) WiJsonTools.json2BeanObject(msgContent,
                    NewFriendMessage.class);
            // senderUserId must be a decimal number. Otherwise Long.parseLong throws
            // NumberFormatException, which propagates out of handleMessage.
            DbHelperManager.getInstance().getMessageDao().findContactIdByPhone(
                    Long.parseLong(request.getSenderUserId()),ownerId);
            
            
        } else if (TextUtils.equals(extraString, "FA")) {
            FAMessage request = (FAMessage) WiJsonTools.json2BeanObject(msgContent, FAMessage.class);
            // If the payload does not parse, the whole FA branch is skipped and nothing is stored.
            if (request != null) {
                // 直接将FA消息中，当做是添加好友；
                // 1.插入好友到好友表、联系人表；
                GetFriendListResponse.FriendListItem friend = new GetFriendListResponse.FriendListItem();
                friend.setHeadImg(request.getSenderBigIcon());
                friend.setKxID(request.getKxID());
                friend.setMstpId(request.getMstpId());
                friend.setNickName(request.getNickName());
                friend.setUserId(request.getFriendid());
                // The friend is first added to the controller's in-memory list, then recorded for
                // this owner (the int id is turned into a string by concatenating ""), and finally
                // a full list sync is started.
                FriendController.getInstance().addFriendToList(friend);
                
                friendDao.insertFriendRecord(friend.getUserId()+"", ownerId);
                FriendController.getInstance().syncFriendList();
                // 2.插入本地消息，显示我们成功是好友关系了
                ChatMessage chat = new ChatMessage();
                // The sender is the new friend and the receiver is the current user, so the notice
                // reads as an incoming message from them. The current user's id also fills
                // companyID.
                chat.setMessageType(0);
                chat.setSenderID(request.getFriendid());
                chat.setSenderName(request.getNickName());
                chat.setReceiverID(UserInfoManager.getInstance().getUserId());
                chat.setCompanyID((int)UserInfoManager.getInstance().getUserId());
                chat.setCreatedTime(getCreatedTime());
                // Reuses this message's creation time. The time is rendered as year, month and day
                // without separators, followed by 24-hour time.
                chat.setMsgTime(DateUtils.format(DateUtils.toDate(getCreatedTime()),
                        "yyyyMMdd HH:mm:ss"));
                // Both id setters get the incoming message id, so the local notice shares the id
                // of the FA message.
                chat.setMsgID(getMsgID());
                chat.setMsgId(getMsgID());
                // Builds {"content": fixed text} with a fixed sentence saying the friend request
                // was accepted and chatting can begin. JSONObject.put with a non-null String key
                // and value does not throw in practice, so the catch only logs.
                JSONObject content =new JSONObject();
                try {
                    content.put("content","我通过了你的好友验证请求，现在我们可以开始聊天了");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                chat.setMessageContent(content.toString());
                DbHelperManager.getInstance().getContactDao()
                        .insertMessage(chat);
            }
        } else if (TextUtils.equals(extraString, "RS")) {
            // Acts only when msgContent passes the online-check test; any other RS payload is
            // ignored. On a match, a read receipt goes onto the message bus and an RR pass-through
            // message is then sent back to toMstpId.
            if (VideoUtils.isOnlineCheckMessage(msgContent)) {
                SendHasReadMsgRequest sendHasReadRequest = new SendHasReadMsgRequest(
                        false, getMsgID(), UserInfoManager.getInstance().getUserId(),
                  "", toMstpId);
                MessageBus.getDefault().postMsgToControllerSendModel(
                        sendHasReadRequest);

                MstpClient mClient = CommunicationSDK.getInstance()
                        .getMstpClient();
                // The extAttr extraInfo=RR is what marks this as a reply. The body carries the
                // current user's VoIP account, and needReply is false.
                Message message = new Message();
                // 构造拓展消息
                message.putExtAttr("extraInfo", "RR");

                message.setTo(toMstpId);
                message.setFrom(UserInfoManager.getInstance().getMstpId());
                message.setNeedReply(false);
                message.setChatType(ChatType.P2P);
                message.setPushType(0);// 透传
                message.addMessageBody(new TextMessageBody(UserInfoManager
                        .getInstance().getVoipAccount()));
                Log.i("jordan", msgContent);
                // A failed send is only logged; there is no retry, and handleMessage still returns
                // normally.
                try {
                    mClient.sendMessage(message);
                } catch (MstpException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(extraString, "RR")) {

        } else if (TextUtils.equals(extraString, "AFR")) {
            // 加号码好友的通知消息
            NewFriendMessage request = (NewFriendMessage) WiJsonTools.json2BeanObject(msgContent,
                    NewFriendMessage.class);
            // The sender's mobile is compared with each device contact's phone by exact string
            // equality, stopping at the first match. For example, "5551234" does not match a saved
            // "555-1234". If sendMobile is null, nothing is done at all.
            String address = request.getSendMobile();
            List<ContectMatchModel> list = PhoneContactLoader.loadContacts();
            boolean hasSaved = false;
            if (address != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(address, list.get(i).getPhone())) {
                        hasSaved = true;
                        break;
                    }
                }
                if (hasSaved) {//直接同意
                    // A known contact is accepted at once; the response array holds a single null
                    // entry.
                    FriendController.getInstance().agreeAddFriend(
                            request.getContactDetailInfor(), new VolleyResponse[]{null});
                } else {// 显示新朋友
                    friendDao.insertFriendRequest(this, ownerId);
                }
            }
        } else if (TextUtils.equals(extraString, "AFH")) {
            FriendController.getInstance().syncFriendList();
        }
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public String getToMstpId() {
        return toMstpId;
    }

    public void setToMstpId(String toMstpId) {
        this.toMstpId = toMstpId;
    }

    public String getFromMstpId() {
        return fromMstpId;
    }

    public void setFromMstpId(String fromMstpId) {
        this.fromMstpId = fromMstpId;
    }

    /**
     * Payload bean for the FD tag; handleMessage and getSenderID both read userId from it.
     */
    public static class FDMessage {

        private int delId;

        private String delmstpId;

        private int userId;

        public void setDelId(int delId) {
            this.delId = delId;
        }

        public int getDelId() {
            return delId;
        }

        public void setDelmstpId(String delmstpId) {
            this.delmstpId = delmstpId;
        }

        public String getDelmstpId() {
            return delmstpId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

    }

    /**
     * Payload bean for the FA tag. friendid, kxID, mstpId, nickName and senderBigIcon are copied
     * into the friend list item, and friendid and nickName also fill the local chat notice.
     */
    public static class FAMessage {
        private int applId;

        private int friendid;

        private String kxID;

        private String mstpId;

        private String nickName;

        private String senderBigIcon;

        private int type;

        private int vipFlag;

        public void setApplId(int applId) {
            this.applId = applId;
        }

        public int getApplId() {
            return applId;
        }

        public void setFriendid(int friendid) {
            this.friendid = friendid;
        }

        public int getFriendid() {
            return friendid;
        }

        public void setKxID(String kxID) {
            this.kxID = kxID;
        }

        public String getKxID() {
            return kxID;
        }

        public void setMstpId(String mstpId) {
            this.mstpId = mstpId;
        }

        public String getMstpId() {
            return mstpId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setSenderBigIcon(String senderBigIcon) {
            this.senderBigIcon = senderBigIcon;
        }

        public String getSenderBigIcon() {
            return senderBigIcon;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }

        public int getVipFlag() {
            return vipFlag;
        }

    }

}
