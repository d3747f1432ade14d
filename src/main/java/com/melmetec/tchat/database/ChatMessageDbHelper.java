/*
 * Stores chat messages in table_messages, one summary row per conversation in table_conversations,
 * and messages that could not yet be decoded in table_undecode_msg, all through a DatabaseSession
 * fetched from DbHelperManager. Saving a message goes from insertMessage through fillMessageValues
 * to an insert or update, and then upsertConversation makes that message the conversation's last
 * one. Deleting messages rebuilds the summary from the newest remaining message, or removes the
 * conversation when none is left. Reads turn cursor rows back into Conversation and ChatMessage
 * beans through readConversation, readConversations and readMessage. Most queries are scoped by
 * companyId, sender and receiver ids and msgCategory, but several methods take the company or user
 * from UserSession or UserInfoManager instead of a parameter.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.http.ss.bean.NewMeetingMessage;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.bean.ConversationAt;
import com.melmetec.tchat.message.bean.GroupMsgStatus;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.SendChatMessageResult;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.model.EncrySrcChatMsg;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatMessageDbHelper implements ChatMessageDao {

    private boolean        enabled          = false;

    /**
     * Used both as the Logger tag and inside the bracketed prefix that logInfo and logWarning put
     * on each message.
     */
    private final String   tag              = "DbHelper_ChatMessage";

    private HashMap<Long, Long> timeByConversation = null;

    /**
     * Constructor
     */
    public ChatMessageDbHelper() {
    }

    /**
     * log for Info
     */
    private void logInfo(String msg) {
        // The message is logged as "[DbHelper_ChatMessage] -- msg" under the same tag, so each
        // line carries its source even where the tag is not shown.
        Logger.info(tag, "[" + tag + "] -- " + msg);
    }

    /**
     * log for Warning
     */
    private void logWarning(String msg) {
        Logger.warn(tag, "[" + tag + "] -- " + msg);
    }

    /**
     * The session is looked up through DbHelperManager on every call and never kept in a field, so
     * each method works on whatever session the manager holds at that moment.
     */
    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    /**
     * Reads only the first row of the cursor into a Conversation and then closes the cursor.
     * Returns null when the cursor is null or empty. Unlike readConversations, it does not read
     * companyId, so the returned bean keeps its default company id.
     */
    private Conversation readConversation(Cursor cursor) {
        Conversation session = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                session = new Conversation();
                session.setConversationId(cursor.getLong(cursor
                        .getColumnIndex("conversId")));
                session.setConversationName(cursor.getString(cursor
                        .getColumnIndex("converesName")));
                session.setCategory(cursor.getInt(cursor
                        .getColumnIndex("msgCategory")));
                session.setLastMsgId(cursor.getString(cursor
                        .getColumnIndex("lastMsgId")));
                session.setLastSender(cursor.getLong(cursor
                        .getColumnIndex("lastSender")));
                session.setLastSenderName(cursor.getString(cursor
                        .getColumnIndex("lastSenderName")));
                session.setLastContent(cursor.getString(cursor
                        .getColumnIndex("lastContent")));
                session.setLastContentType(cursor.getInt(cursor
                        .getColumnIndex("lastContentType")));
                session.setLastMsgTime(cursor.getString(cursor
                        .getColumnIndex("lastMsgTime")));
                session.setTopTime(cursor.getString(cursor
                        .getColumnIndex("topTime")));
                session.setDraftContent(cursor.getString(cursor
                        .getColumnIndex("draft_content")));
                session.setEncryptType(cursor.getInt(cursor
                        .getColumnIndex("encrypt_type")));
                session.setEncryptMethod(cursor.getInt(cursor
                        .getColumnIndex("encryptMethod")));
                session.setEncryptContent(cursor.getString(cursor
                        .getColumnIndex("encryptContent")));
                session.setMessageDnd(cursor.getInt(cursor
                        .getColumnIndex("messageDnd")));
                session.setMessageAtType(cursor.getInt(cursor
                        .getColumnIndex("messageAtType")));
                session.setValidReceivers(cursor.getString(cursor
                        .getColumnIndex("validReceivers")));
                session.setIsFired(cursor.getInt(cursor
                        .getColumnIndex("isFired")));
                session.setMsgStatus(cursor.getInt(cursor
                        .getColumnIndex("msgStatus")));
                session.setAtType(cursor.getInt(cursor
                        .getColumnIndex("atType")));
                session.setAtValue(cursor.getString(cursor
                        .getColumnIndex("atValue")));
                session.setAtMsgId(cursor.getString(cursor
                        .getColumnIndex("atMsgId")));
                session.setAtIsShow(cursor.getInt(cursor
                        .getColumnIndex("atISShow")));
            }
            // The cursor is closed here, so callers must not close or reuse it again.
            // getConversation depends on this and closes the cursor itself only in its empty
            // branch.
            cursor.close();
        }
        return session;
    }

    /**
     * Adds one Conversation per cursor row to the given list, creating the list when it is null,
     * and closes the cursor. When the cursor is null, the list is returned unchanged, which means
     * null if null was passed in. Unlike readConversation, this also reads companyId.
     */
    private List<Conversation> readConversations(List<Conversation> sessions, Cursor cursor) {
        if (cursor != null) {
            if (sessions == null) {
                sessions = new ArrayList<Conversation>();
            }
            if (cursor.moveToFirst()) {
                do {
                    Conversation session = new Conversation();
                    session.setConversationId(cursor.getLong(cursor
                            .getColumnIndex("conversId")));
                    session.setConversationName(cursor.getString(cursor
                            .getColumnIndex("converesName")));
                    session.setCategory(cursor.getInt(cursor
                            .getColumnIndex("msgCategory")));
                    session.setLastMsgId(cursor.getString(cursor
                            .getColumnIndex("lastMsgId")));
                    session.setLastSender(cursor.getLong(cursor
                            .getColumnIndex("lastSender")));
                    session.setLastSenderName(cursor.getString(cursor
                            .getColumnIndex("lastSenderName")));
                    session.setLastContent(cursor.getString(cursor
                            .getColumnIndex("lastContent")));
                    session.setLastContentType(cursor.getInt(cursor
                            .getColumnIndex("lastContentType")));
                    session.setLastMsgTime(cursor.getString(cursor
                            .getColumnIndex("lastMsgTime")));
                    session.setTopTime(cursor.getString(cursor
                            .getColumnIndex("topTime")));
                    session.setDraftContent(cursor.getString(cursor
                            .getColumnIndex("draft_content")));
                    session.setEncryptType(cursor.getInt(cursor
                            .getColumnIndex("encrypt_type")));
                    session.setEncryptMethod(cursor.getInt(cursor
                            .getColumnIndex("encryptMethod")));
                    session.setEncryptContent(cursor.getString(cursor
                            .getColumnIndex("encryptContent")));
                    session.setMessageDnd(cursor.getInt(cursor
                            .getColumnIndex("messageDnd")));
                    session.setMessageAtType(cursor.getInt(cursor
                            .getColumnIndex("messageAtType")));
                    session.setValidReceivers(cursor.getString(cursor
                            .getColumnIndex("validReceivers")));
                    session.setIsFired(cursor.getInt(cursor
                            .getColumnIndex("isFired")));
                    session.setMsgStatus(cursor.getInt(cursor
                            .getColumnIndex("msgStatus")));
                    session.setAtType(cursor.getInt(cursor
                            .getColumnIndex("atType")));
                    session.setAtValue(cursor.getString(cursor
                            .getColumnIndex("atValue")));
                    session.setAtMsgId(cursor.getString(cursor
                            .getColumnIndex("atMsgId")));
                    session.setAtIsShow(cursor.getInt(cursor
                            .getColumnIndex("atISShow")));
                    session.setCompanyId(cursor.getInt(cursor
                            .getColumnIndex("companyId")));
                    sessions.add(session);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sessions;
    }

    /**
     * Adds up getUnReadNum over every conversation from getConversations. Rows are skipped when
     * messageDnd is 1, when the id is -9 (the row kept by updateMessageContent), or when msgStatus
     * is -1 or -2. For example, conversations with 2, 5 and 1 unread where the second has
     * messageDnd 1 give 3. A null list from getConversations gives 0.
     */
    @Override
    public int countMessages(int companyId) {
        int unMsg = 0;
        List<Conversation> sessions = getConversations(companyId);
        if (sessions != null) {
            for (Conversation conversation : sessions) {
                if (conversation.getMessageDnd() != 1
                        && conversation.getConversationId() != -9
                        && conversation.getMsgStatus() != -1
                        && conversation.getMsgStatus() != -2) {
                    unMsg = unMsg + conversation.getUnReadNum();
                }
            }
        }
        return unMsg;
    }

    /**
     * Counts every table_messages row of the company whose msgStatus is 0, over all conversations
     * and with no do-not-disturb filter. The result can therefore differ from countMessages.
     */
    @Override
    public int getUnreadCount(int companyId) {
        int unreadCount = 0;
        DatabaseSession database = getDatabase();
        Cursor cursor = database.query(
                "table_messages",
                new String[] { "COUNT(*) as unread" },
                "companyId='%q' AND msgStatus='%q'",
                new String[] { String.valueOf(companyId), String.valueOf(0) }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                unreadCount = cursor.getInt(cursor
                        .getColumnIndex("unread"));
            }
            cursor.close();
        }
        return unreadCount;
    }

    /**
     * Loads the company's conversations, pinned ones first (topTime desc) and then by lastMsgTime
     * desc. It fills each conversation's unread count and any missing name, drops group
     * conversations that still have no name, and keeps one-to-one conversations only when the peer
     * is a friend. Returns an empty list when no rows exist, and null when a row has an unknown
     * category.
     */
    @Override
    public List<Conversation> getConversations(int companyId) {
        logInfo("[getSessionList] -- companyId : " + companyId);
        DatabaseSession database = getDatabase();
        String selection = null;
        String[] selectionArgs = null;
        // A negative companyId lists conversations of every company. The per-conversation unread
        // queries below still use companyId exactly as given.
        if (companyId >= 0) {
            selection = "companyId='%q'";
            selectionArgs = new String[] { String.valueOf(companyId) };
        }
        Cursor cursor = database.query(
                "table_conversations",
                null,
                selection,
                selectionArgs,
                null,
                null,
                "topTime desc,lastMsgTime desc");
        List<Conversation> sessions = new ArrayList<Conversation>();
        // A non-null but empty cursor skips this block and is closed by the check at the end of
        // the method.
        if (cursor != null && cursor.getCount() != 0) {
            sessions = readConversations(sessions, cursor);
            int size = sessions.size();
            String tableName = "table_messages";
            ArrayList<Integer> array = null;
            for (int i = 0; i < size; i++) {
                Conversation conversation = sessions.get(i);
                // Category 2 conversations get only a 0 or 1 meeting flag from the search DAO, not
                // a message count, and skip the unread query below.
                if (conversation.getCategory() == 2) {
                    int countSSMetting = DbHelperManager.getInstance().getSearchDao()
                            .hasMeeting(companyId) ? 1 : 0;
                    conversation.setUnReadMeeting(countSSMetting);
                } else {
                    String name = conversation.getConversationName();
                    String where;
                    String[] whereArgs;
                    // Group unread count: messages addressed to the group (receiverId is the group
                    // id) in this company, in category 1, with msgStatus 0.
                    if (1 == conversation.getCategory()) {
                        where = "receiverId='%q' AND msgCategory='%q' AND msgStatus='%q' AND companyId='%q'";
                        whereArgs = new String[] { String.valueOf(conversation.getConversationId()),
                                String.valueOf(1),
                                String.valueOf(0), String.valueOf(companyId) };
                        // The literal string "null" counts as a missing name, just like a real
                        // null.
                        if (name == null || "null".equals(name)) {
                            List<ChatMessage> msgs = DbHelperManager.getInstance()
                                    .getContactDao()
                                    .queryMessagesByContent(companyId, conversation.getConversationId(),
                                            conversation.getLastContent(), true);
                            // queryMessagesByContent orders by msgTime ascending, so the last
                            // element is the newest message of the group, and its companyName
                            // becomes the conversation name.
                            if (msgs != null && msgs.size() > 0) {
                                name = msgs.get(msgs.size() - 1).getCompanyName();
                                sessions.get(i).setConversationName(name);
                            }
                        }
                        // nameless group conversations are removed from the result below
                        if (TextUtils.isEmpty(name) || "null".equals(name)) {
                            // Ids are only collected here. They are removed after the loop,
                            // because removing inside this index loop would shift later positions
                            // while size stays fixed.
                            if (array == null) {
                                array = new ArrayList<Integer>();
                            }
                            array.add((int) conversation.getConversationId());
                        }
                    } else if (2 == conversation.getCategory()) {
                        // meeting conversations are handled above
                        continue;
                    } else if (0 == conversation.getCategory()) {
                        where = "receiverId='%q' AND senderId='%q' AND msgCategory='%q' AND msgStatus='%q'";
                        // One-to-one unread count: the receiverId filter is given companyId and
                        // the senderId filter the peer id, with category 0 and msgStatus 0.
                        // updateMessagesBySession uses the same shape, so what is counted here is
                        // what it later marks read.
                        whereArgs = new String[] { String.valueOf(companyId),
                                String.valueOf(conversation.getConversationId()),
                                String.valueOf(0),
                                String.valueOf(0) };

                        if (name != null && !"null".equals(name)) {
                            // A stored name equal to the numeric conversation id is replaced by a
                            // contact lookup keyed by the UserInfoManager user id, not by
                            // companyId.
                            if (TextUtils.equals(name, String.valueOf(conversation.getConversationId()))) {
                                name = DbHelperManager
                                        .getInstance()
                                        .getMessageDao()
                                        .getContactFieldValue((int) UserInfoManager.getInstance()
                                                        .getUserId(), conversation.getConversationId());
                                sessions.get(i).setConversationName(name);
                            }
                        } else {
                            // With no usable name, the sender name of the newest message from that
                            // peer is used. With isGroup false, queryMessagesByContent filters on
                            // senderId equal to the conversation id.
                            List<ChatMessage> msgs = DbHelperManager.getInstance().getContactDao()
                                    .queryMessagesByContent(companyId, conversation.getConversationId(),
                                            conversation.getLastContent(), false);
                            if (msgs != null && msgs.size() > 0) {
                                name = msgs.get(msgs.size() - 1).getSenderName();
                                sessions.get(i).setConversationName(name);
                            }
                        }
                    } else {
                        // Any category other than 0, 1 or 2 aborts the whole listing with null,
                        // and the conversations already processed are discarded.
                        logWarning("unkown category conversation ... : "
                                + conversation.toString());
                        return null;
                    }
                    // One count query serves both the group and the one-to-one branch, using the
                    // where clause and arguments each branch built.
                    Cursor cursorCount = database.query(tableName,
                            new String[] { "COUNT(*) as unread" },
                            where, whereArgs, null, null, null);
                    if (cursorCount != null) {
                        if (cursorCount.moveToFirst()) {
                            int readNum = cursorCount
                                    .getInt(cursorCount
                                            .getColumnIndex("unread"));
                            conversation.setUnReadNum(readNum);
                            // A conversation whose id is the current user's own id always shows
                            // zero unread, whatever the count query returned.
                            if (conversation.getConversationId() == UserSession.getInstance()
                                    .getUserId()) {
                                conversation.setUnReadNum(0);
                            }
                        }
                        cursorCount.close();
                    }
                }
            }
            // For each collected id, the first conversation with that id is removed. For example,
            // collected [7] with sessions [5, 7, 9] leaves [5, 9].
            if (array != null && array.size() > 0) {
                Iterator<Integer> iterator = array.iterator();
                while (iterator.hasNext()) {
                    int tar = iterator.next();
                    Iterator<Conversation> conversationIterator = sessions
                            .iterator();
                    while (conversationIterator.hasNext()) {
                        Conversation conversation = conversationIterator.next();
                        if (conversation.getConversationId() == tar) {
                            conversationIterator.remove();
                            break;
                        }
                    }
                }
            }
            // Final pass into a new list: conversations for which isP2P is true are kept only when
            // FriendController reports the peer as a friend, and all others are kept as they are.
            if (sessions != null && sessions.size() > 0) {
                List<Conversation> conversations = new ArrayList<Conversation>();
                int counts = sessions.size();
                for (int i = 0; i < counts; i++) {
                    Conversation conversation = sessions.get(i);
                    if (conversation.isP2P()) {
                        if (FriendController.getInstance()
                                .isFriend(conversation.getConversationId())) {
                            conversations.add(conversation);
                        }
                    } else {
                        conversations.add(conversation);
                    }
                }
                return conversations;
            }
        }
        // readConversations already closes the cursor when it runs, so the isClosed check stops a
        // second close. This only closes cursors in paths that never read rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return sessions;
    }

    /**
     * Returns the single conversation row for this company, id and category, or null when there is
     * none. The isGroup flag picks between MSG_TYPE_G2G and MSG_TYPE_P2P as the category.
     */
    @Override
    public Conversation getConversation(int companyId, long conversId, boolean isGroup) {
        DatabaseSession database = getDatabase();
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        Cursor cursor = database.query(
                "table_conversations",
                null,
                "companyId='%q' AND conversId='%q' AND msgCategory='%q'",
                new String[] { String.valueOf(companyId), String.valueOf(conversId),
                        String.valueOf(category) }, null, null, null);
        Conversation conversation = null;
        if (cursor != null && cursor.getCount() != 0) {
            conversation = readConversation(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
        return conversation;
    }

    /**
     * Writes draft_content on the matching conversation row. A null draft is stored as an empty
     * string. Returns the number of rows updated, which is 0 when the conversation does not exist.
     */
    @Override
    public int deleteMessageByContent(int companyId, long conversId, String draftContent, boolean isGroup) {
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
        String[] whereArgs = {String.valueOf(companyId),
                String.valueOf(conversId), String.valueOf(category)};
        ContentValues values = new ContentValues();
        values.put("draft_content", draftContent == null ? "" : draftContent);
        return database.update(
                "table_conversations", values, where, whereArgs);
    }

    /**
     * Writes conversName into draft_content of the matching conversation as given, so null is
     * stored as null. Returns the number of rows updated.
     */
    @Override
    public int countMessagesByContent(int companyId, long receData, String conversName, boolean isGroup) {
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
        String[] whereArgs = {String.valueOf(companyId),
                String.valueOf(receData), String.valueOf(category)};
        ContentValues values = new ContentValues();
        values.put("draft_content", conversName);
        return database.update(
                "table_conversations", values, where, whereArgs);
    }

    /**
     * Sets msgStatus to state on the conversation's messages whose msgStatus is still 0, and
     * returns how many rows changed. The where clauses match those of the unread count in
     * getConversations, so passing 1 clears what that count reports. getMessagesPage calls this
     * after every page load.
     */
    @Override
    public int updateMessagesBySession(int companyId, long receData, int state, boolean isGroup) {
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("msgStatus", state);
        String where = null;
        String[] whereArgs = null;
        if (isGroup) {
            where = "receiverId='%q' AND companyId='%q' AND msgCategory='%q' AND msgStatus='%q'";
            whereArgs = new String[]{String.valueOf(receData), String.valueOf(companyId),
                    String.valueOf(1), String.valueOf(0)};
        } else {
            where = "receiverId='%q' AND senderId='%q' AND msgCategory='%q' AND msgStatus='%q'";
            whereArgs = new String[]{String.valueOf(companyId), String.valueOf(receData),
                    String.valueOf(0),
                    String.valueOf(0)};
        }
        int number = database.update("table_messages",
                values, where, whereArgs);
        Logger.warn("chat_trace","update unRead count = >"+number);
        return number;
    }

    /**
     * Writes messageDnd on the conversation row. countMessages leaves out conversations whose
     * stored value is 1. Returns the number of rows updated.
     */
    @Override
    public int deleteMessages(int companyId, long conversId, int messageDnd, boolean isGroup) {
        DatabaseSession database = getDatabase();
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        ContentValues values = new ContentValues();
        values.put("messageDnd", messageDnd);
        String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
        String[] whereArgs = {String.valueOf(companyId),
                String.valueOf(conversId), String.valueOf(category)};
        return database.update(
                "table_conversations", values, where, whereArgs);
    }

    /**
     * Returns the rowId of a message with this msgId, or -1 when none exists. When several rows
     * share the msgId, the last row the cursor yields wins.
     */
    private long getRowIdByMsgId(String msgId) {
        DatabaseSession db = getDatabase();
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        Cursor cursor = db.query("table_messages",
                new String[]{"rowId"},
                where, whereArgs, null, null, null);
        long rowId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    rowId = cursor
                            .getLong(cursor
                                    .getColumnIndex("rowId"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rowId;
    }

    /**
     * Matches the company against getUserId, not the session company id. With several matches,
     * the last row read is returned. Null when none match.
     */
    public ChatMessage getMessageInCompany(String msgbatch) {
        DatabaseSession database = getDatabase();
        Cursor cursor = database.query(
                "table_messages",
                null,
                "msgId='%q' AND companyId='%q'",
                new String[]{msgbatch, String.valueOf(UserInfoManager.getInstance().getUserId())}, null, null, null);
        ChatMessage bean = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    bean = new ChatMessage();
                    readMessage(cursor, bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Looks up only the outgoing copy (isSend 1) of a message. With several matches the last row
     * read is returned, and null when there is none. saveSendResult uses this to find the row it
     * rewrites.
     */
    @Override
    public ChatMessage getMessageByKey(String msgbatch) {
        DatabaseSession database = getDatabase();
        Cursor cursor = database.query(
                "table_messages",
                null,
                "msgId='%q' AND isSend='%q'",
                new String[]{msgbatch, String.valueOf(1)}, null, null, null);
        ChatMessage bean = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    bean = new ChatMessage();
                    readMessage(cursor, bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns up to rowLimit messages with rowId strictly below the given one, oldest first. A
     * rowId of -1 is first resolved from msgId, and an empty list comes back if that also gives
     * -1. For example, rowId 100 and rowLimit 20 return the 20 newest rows below 100, in ascending
     * order.
     */
    @Override
    public List<ChatMessage> getMessagesPageFiltered(int companyId,
                                             long conversId, int rowLimit, String msgId, long rowId, boolean isGroup) {
        DatabaseSession database = getDatabase();
        List<ChatMessage> messages = new ArrayList<ChatMessage>();

        if (-1 == rowId) {
            rowId = getRowIdByMsgId(msgId);
        }
        if (-1 == rowId) {
            return messages;
        }
        String tableName = "table_messages";
        String where = "";
        String[] whereArgs = null;
        long senderId = UserSession.getInstance().getUserId();
        // A conversation with oneself matches only messages whose sender and receiver are both the
        // current user.
        if (senderId == conversId) {
            where = " where companyId='%q' AND rowId<'%q' AND senderId='%q' AND receiverId='%q' AND msgCategory='%q'";
            whereArgs = new String[]{String.valueOf(companyId),
                    String.valueOf(rowId), String.valueOf(conversId),
                    String.valueOf(conversId), String.valueOf(0)};
        } else {
            if (isGroup) {

                where = " where companyId='%q' AND rowId<'%q' AND receiverId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(rowId), String.valueOf(conversId), String.valueOf(1)};
            } else {
                where = " where companyId='%q' AND rowId<'%q' AND (senderId='%q' OR receiverId='%q') AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(rowId), String.valueOf(conversId),
                        String.valueOf(conversId), String.valueOf(0)};
            }
        }
        // The inner query takes the newest rowLimit rows by sorting descending, and the outer
        // query puts them back in ascending order for display. whereArgs are listed in the same
        // order as the '%q' markers in where.
        String sql = "select * from " + tableName + where + " order by rowId desc limit " + rowLimit + " offset 0";
        sql = "select * from (" + sql + ")  order by rowId asc";
        Cursor cursor = database.rawQuery(sql, whereArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ChatMessage message;
                do {
                    message = new ChatMessage();
                    readMessage(cursor, message);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return messages;
    }

    /**
     * Counts, using the same three scopes as getMessagesPage, the messages of a conversation and
     * returns that count. Returns 0 when the count query gives no row or no cursor.
     */
    @Override
    public int deleteMessagesBy(int companyId, long conversId, boolean isGroup) {
        DatabaseSession db = getDatabase();
        String where = null;
        String[] whereArgs = null;
        String tableName = "table_messages";
        long senderId = UserSession.getInstance().getUserId();
        // Treated as a self-conversation only when conversId is positive, equals the current user
        // id and is not a group.
        if (conversId > 0 && conversId == senderId && !isGroup) {
            where = " where companyId='%q' AND senderId='%q' AND receiverId='%q' AND msgCategory='%q'";
            whereArgs = new String[]{String.valueOf(companyId),
                    String.valueOf(conversId), String.valueOf(conversId), String.valueOf(0)};
        } else {
            if (isGroup) {
                where = " where companyId='%q' AND receiverId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(conversId), String.valueOf(1)};
            } else {
                where = " where (senderId='%q' OR receiverId='%q') AND companyId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(conversId), String.valueOf(conversId),
                        String.valueOf(companyId), String.valueOf(0)};
            }
        }
        String sql = "select count(*)" + " as count from " +
                tableName + where;
        Cursor cursor = db.rawQuery(sql, whereArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
            cursor.close();
        }
        return 0;
    }

    /**
     * Copies the bean into ContentValues. Strings are left out when empty and ids when not
     * positive, so an update keeps the stored column instead of blanking it. Flags and numbers
     * such as msgType, encryptMethod, isSend and messageAtType are always written. insertMessage
     * and saveSendResult both build their values here.
     */
    private void fillMessageValues(ChatMessage bean, ContentValues values) {
        if (!TextUtils.isEmpty(bean.getMsgId())) {
            values.put("msgId", bean.getMsgId());
        }
        values.put("msgType", bean.getMessageContentType());
        // For content type 31 the content is parsed as JoinCallInfo. If its msgType is "1",
        // msgStatus is stored as 1 whatever the bean says. If parsing fails or msgType differs,
        // the bean's own status is used.
        if (bean.getMessageContentType() == 31) {
            ChatMessageForNetwork.JoinCallInfo info = (ChatMessageForNetwork.JoinCallInfo) WiJsonTools.json2BeanObject(bean.getMessageContent(), ChatMessageForNetwork.JoinCallInfo.class);
            if (info != null) {
                if (info.getMsgType() != null && "1".equals(info.getMsgType())) {
                    values.put("msgStatus", 1);
                } else {
                    values.put("msgStatus", bean.getMsgStatus());
                }
            } else {
                values.put("msgStatus", bean.getMsgStatus());
            }
        } else {
            values.put("msgStatus", bean.getMsgStatus());
        }
        if (!TextUtils.isEmpty(bean.getMessageContent())) {
            values.put("msgContent",
                    bean.getMessageContent());
        }
        if (!TextUtils.isEmpty(bean.getMsgEncryptContent())) {
            values.put("msgEncryptContent", bean.getMsgEncryptContent());
        }
        if (bean.getSenderID() > 0) {
            values.put("senderId",
                    bean.getSenderID());
        }
        if (!TextUtils.isEmpty(bean.getSenderName())) {
            values.put("senderName", bean.getSenderName());
        }
        if (bean.getReceiverID() > 0) {
            values.put("receiverId",
                    bean.getReceiverID());
        }
        if (!TextUtils.isEmpty(bean.getReceiverName())) {
            values.put("receiverName",
                    bean.getReceiverName());
        }
        if (!TextUtils.isEmpty(bean.getMsgTime())) {
            values.put("msgTime", bean.getMsgTime());
        }
        values.put("msgCategory",
                bean.getMessageType());
        values.put("encryptMethod",
                bean.getEncryptMethod());
        if (bean.getCompanyID() > 0) {
            values.put("companyId",
                    bean.getCompanyID());
        }

        if (!TextUtils.isEmpty(bean.getCompanyName())) {
            values.put("companyName",
                    bean.getCompanyName());
        }
        values.put("ext1",
                bean.getUserType());
        if (!TextUtils.isEmpty(bean.getValidReceivers())) {
            values.put("validReceivers",
                    bean.getValidReceivers());
        }
        values.put("is_fired", bean.getIsFired());
        values.put("fire_read_time",
                bean.getFireReadTime());
        values.put("is_forward_msg",
                bean.getIsForward());
        if (bean.getAuthorId() > 0) {
            values.put("author_id",
                    bean.getAuthorId());
        }
        if (!TextUtils.isEmpty(bean.getAuthorName())) {
            values.put("author_name", bean.getAuthorName());
        }
        if (!TextUtils.isEmpty(bean.getForwardTime())) {
            values.put("forward_time",
                    bean.getForwardTime());
        }
        values.put("isReply", bean.getIsReply());
        values.put("isReplyed",
                bean.getIsReplyed());
        if (!TextUtils.isEmpty(bean.getReaders())) {
            values.put("readers", bean.getReaders());
        }
        values.put("isSend", bean.getIsSend());
        if (!TextUtils.isEmpty(bean.getFileUrl())) {
            values.put("fileUrl", bean.getFileUrl());
        }
        values.put("messageAtType", bean.getMessageAtType());
        // The float version is stored as text in ext0. readMessage parses it back and reads an
        // empty value as 0.
        values.put("ext0", String.valueOf(bean.getVersion()));
    }

    /**
     * Upsert keyed by msgId, companyId and isSend. An existing row is updated and its conversation
     * refreshed only if this message is that conversation's last one. A new row is inserted, its
     * rowId is stored on the bean, and the conversation is upserted unless the group is a meeting.
     * Returns the update count or the new row id cast to int, or -1 for a null bean.
     */
    @Override
    public int insertMessage(ChatMessage bean) {
        int result = -1;
        if (bean == null) {
            logWarning("[insertMessage] -- params error: bean == null *** ");
            result = -1;
        } else {
            DatabaseSession db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("msgId", bean.getMsgId());
            values.put("companyId",
                    bean.getCompanyID());
            values.put("isSend", bean.getIsSend());
            // The existence check runs before values is cleared and refilled by fillMessageValues,
            // so the same ContentValues serves first as the key and then as the row data.
            boolean isExist = db.exists(
                    "table_messages", values);
            int statusTemp = bean.getMsgStatus();
            values.clear();
            int companyId = bean.getCompanyID();
            // Outgoing messages get their receiver name from the contact DAO, which overwrites any
            // name on the bean. Incoming messages from a company other than the session's mark
            // that company with setOrgFlag.
            if (bean.isSendMsg()) {
                long receData = bean.getReceiverID();
                String name = DbHelperManager.getInstance().getMessageDao()
                        .getContactFieldValue(companyId, receData);
                bean.setReceiverName(name);
            } else {
                if (companyId != UserSession.getInstance().getCompanyId()) {
                    DbHelperManager.getInstance().getMessageDao()
                            .setOrgFlag(companyId, true);
                }
            }
            // A message to oneself shows the sender's own name as the receiver name.
            if (bean.getSenderID() == bean.getReceiverID()) {
                bean.setReceiverName(bean.getSenderName());
            }
            fillMessageValues(bean, values);
            if (isExist) {
                // msgId and isSend are removed because they are part of the match key. companyId
                // stays in the values, but it already equals the key value.
                values.remove("msgId");
                values.remove("isSend");
                logInfo("[insertMessage] -- msgId is already exist, update it : " + bean.getMsgId());
                ContentValues whereValues = new ContentValues();
                whereValues.put("msgId", bean.getMsgId());
                whereValues.put("companyId", companyId);
                whereValues.put("isSend", bean.getIsSend());
                long res = db.updateMatching("table_messages",
                        values, whereValues);
                updateConversationByMsgId(bean.getMsgId(), companyId, bean);
                result = (int) res;
            } else {
                Logger.info("chat_trace", "msgStatus444..= " + statusTemp);
                long res = db.insert("table_messages", values);
                bean.setRowId(res);
                // Message type 1 is treated as a group. The conversation id is then the group id
                // for groups, the receiver for one-to-one messages this user sent, and the sender
                // otherwise.
                boolean isGroup = bean.getMessageType() == 1 ? true : false;
                long conversId = 0;
                if (isGroup) {
                    conversId = bean.getReceiverID();
                } else {
                    if (bean.isSendMsg()) {
                        conversId = bean.getReceiverID();
                    } else {
                        conversId = bean.getSenderID();
                    }
                }
                // Group messages of a group that GroupMessageHandler reports as a meeting are
                // stored without creating or refreshing a conversation row.
                if (!isGroup || !GroupMessageHandler.getInstance().isMeeting((int) conversId)) {
                    upsertConversation(bean.getCompanyID(), conversId, bean, isGroup);
                }
                result = (int) res;
            }
        }
        return result;
    }

    /**
     * Inserts the messages one by one and stops at the first insertMessage result below zero,
     * returning it. Otherwise it returns the last result, or -1 for an empty list. Messages
     * written before a failure stay written.
     */
    @Override
    public int batchInsertMessages(List<ChatMessage> syncMessages) {
        int index = -1;
        getDatabase();
        for (ChatMessage messageItem : syncMessages) {
            index = insertMessage(messageItem);
            if (index < 0) {
                break;
            }
        }
        return index;
    }

    /**
     * Replaces the single category 2 conversation of the user with a new summary row. Returns the
     * new row id, or -1 when msgItem is null.
     */
    @Override
    public long insertMeetingMessage(NewMeetingMessage msgItem) {
        long res = -1;
        if (msgItem == null) {
            return res;
        }
        DatabaseSession database = getDatabase();
        ContentValues fieldsCheck = new ContentValues();
        // Each user has at most one category 2 conversation, keyed by getUserId. Any existing one
        // is deleted before the new summary is inserted.
        fieldsCheck.put("companyId", UserInfoManager.getInstance().getUserId());
        fieldsCheck.put("msgCategory", 2);
        if (database.exists("table_conversations", fieldsCheck)) {
            database.deleteMatching("table_conversations", fieldsCheck);
        }
        ContentValues contentValues = new ContentValues();
        // The creator and the other members each get their own summary text as lastContent.
        if (msgItem.isCreator()) {
            contentValues.put("lastContent", msgItem.getCreatorRecive());
        } else {
            contentValues.put("lastContent", msgItem.getMemberRecive());
        }
        contentValues.put("converesName", App.getContext().getString(R.string.phone_help));
        contentValues.put("lastMsgTime", msgItem.getMstpTime());
        // companyId holds the UserInfoManager user id here, matching the existence check above.
        // conversId is not set.
        contentValues.put("companyId", UserInfoManager.getInstance().getUserId());
        contentValues.put("msgCategory", 2);
        res = database.insert("table_conversations", contentValues);
        return res;
    }

    /**
     * Deletes the company's category 2 conversation rows. Called with the same user id that
     * insertMeetingMessage uses as companyId, it removes the row that method wrote.
     */
    @Override
    public void clearMessages(int companyId) {
        ContentValues fieldsCheck = new ContentValues();
        fieldsCheck.put("companyId", companyId);
        fieldsCheck.put("msgCategory", 2);
        getDatabase().deleteMatching("table_conversations", fieldsCheck);
    }

    /**
     * Sets msgStatus on every row with this msgId and returns the number updated. A status of 4 is
     * written only when the stored status is already 4. Otherwise the call changes nothing and
     * returns 0. For example, stored 2 and requested 4 gives 0. A msgId that is not found reads as
     * -1, so 4 is refused for it too.
     */
    @Override
    public int updateMessageFlag(String msgId, int status) {
        int result = 0;
        DatabaseSession db = getDatabase();
        int oldStatus = getMessageStatus(msgId);
        logInfo("updateChatMessageStatus msgid 1.... = " + msgId + " oldStatus = "
                + oldStatus + " status = " + status);
        if (4 == status && oldStatus != status) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("msgStatus", status);
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        result = db.update(
                "table_messages", values, where, whereArgs);
        return result;
    }

    /**
     * Loads the outgoing copy, sets the new status and the file URL from the send result, and
     * rewrites its columns through fillMessageValues. It applies the same status 4 rule as
     * updateMessageFlag. Returns 0 when there is no outgoing copy.
     */
    @Override
    public int saveSendResult(SendChatMessageResult result, int status) {
        int resultCount = 0;
        DatabaseSession db = getDatabase();
        String msgbatch = result.getMessageId();
        ChatMessage message = getMessageByKey(msgbatch);
        if (message != null) {
            int oldStatus = message.getMsgStatus();
            logInfo("updateChatMessageStatus msgid = " + msgbatch + " oldStatus = " + oldStatus + " status = " + status);
            if (4 == status
                    && oldStatus != status) {
                return resultCount;
            }
            message.setMsgStatus(status);
            message.setFileUrl(result.getFileURL());
            ContentValues values = new ContentValues();
            fillMessageValues(message, values);
            String where = "msgId='%q' AND isSend='%q'";
            String[] whereArgs = {msgbatch, String.valueOf(1)};
            resultCount = db.update("table_messages",
                    values, where, whereArgs);
        }
        return resultCount;
    }

    /**
     * Sets the message's status to 6, the value that updateMessageTime and updateMessageOwner
     * refuse to overwrite. It then replaces the message content in memory only with a text notice
     * and puts that notice into the conversation summary. The stored message row keeps its
     * original content. Always returns 0.
     */
    @Override
    public int countMessagesByKey(String msgId) {
        String name;
        boolean isGroup;
        long conversId;
        logInfo("[revokeChatMessage] -- msgId : " + msgId);
        this.updateMessageFlag(msgId, 6);
        // getMessageInCompany matches the company against the UserInfoManager user id. When the
        // message is stored under another company id, only the status change above takes effect.
        ChatMessage message = getMessageInCompany(msgId);
        if (message != null && !TextUtils.isEmpty(message.getMsgId())) {
            isGroup = message.isGroupMsg();
            // The notice names the sender. Only one-to-one messages sent by this user get the
            // second-person wording, so a group message this user sent still carries the sender's
            // name.
            name = message.getSenderName() + "撤回了一条消息";
            if (isGroup) {
                conversId = message.getReceiverID();
            } else {
                if (message.isSendMsg()) {
                    conversId = message.getReceiverID();
                    name = "您撤回了一条消息";
                } else {
                    conversId = message.getSenderID();
                    name = message.getSenderName() + "撤回了一条消息";
                }
            }
            ChatMessageForNetwork.TextContent textContent = new ChatMessageForNetwork.TextContent();
            textContent.setContent(name);
            message.setMessageContent(WiJsonTools.bean2Json(textContent));
            long currRowId = message.getRowId();
            long lastRowId = getLastMessageRowId(conversId, isGroup);
            // only refresh the conversation when the revoked message is its latest one
            boolean updateSession = true;
            // A lastRowId of 0 means no conversation or no last message was found, and the summary
            // is refreshed anyway. For example, a revoked rowId 40 against a last rowId 45 leaves
            // the summary as it is, while 45 against 45 refreshes it.
            if (lastRowId != 0 && currRowId < lastRowId) {
                updateSession = false;
            }
            if (updateSession) {
                upsertConversation(message.getCompanyID(),
                        conversId, message, isGroup);
            }
        }
        return 0;
    }

    /**
     * Returns the rowId of the conversation's last message, or 0 when the conversation or that
     * message is not found.
     */
    private long getLastMessageRowId(long conversId, boolean isGroup) {
        int companyId = UserSession.getInstance().getCompanyId();
        Conversation conversation = getConversation(companyId, conversId, isGroup);
        long rowId = 0;
        if (conversation != null) {
            // Looks the last message up under getUserId as company, while the conversation is
            // fetched under the session company id.
            final ChatMessage message = getMessageInCompany(conversation.getLastMsgId());
            if (message != null) {
                rowId = message.getRowId();
            }
        }
        return rowId;
    }

    /**
     * Writes is_fired on every row with this msgId. Status 3 also resets fire_read_time to 0, the
     * same pair that markMessagesSent writes.
     */
    @Override
    public int updateMessageSource(String msgId, int status) {
        int result = 0;
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("is_fired", status);
        if (status == 3) {
            values.put("fire_read_time", 0);
        }
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        result = db.update(
                "table_messages", values, where, whereArgs);
        return result;
    }

    /**
     * Writes isFired on the company's conversation rows with this conversId, whatever their
     * category. Returns the number of rows updated.
     */
    @Override
    public int updateDeliveryStatus(String conversId, int companyId, int status) {
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isFired", status);
        String where = "conversId='%q' AND companyId='%q'";
        String[] whereArgs = {conversId, String.valueOf(companyId)};
        return database.update("table_conversations",
                values, where, whereArgs);
    }

    /**
     * The msgId parameter is matched against conversId and draftContent against lastMsgId. The
     * isFired update therefore applies only while that message is still the conversation's latest.
     */
    @Override
    public int updateMessageExtra(String msgId, int companyId, String draftContent, int status) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isFired", status);
        String where = "conversId='%q' AND companyId='%q' AND lastMsgId='%q'";
        String[] whereArgs = {msgId, String.valueOf(companyId), draftContent};
        return db.update(
                "table_conversations", values, where, whereArgs);
    }

    /**
     * Writes is_audio_played, which readMessage reads back through setIsArcPlayed.
     */
    @Override
    public int updateMessageSendFlag(String msgId, int status) {
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("is_audio_played", status);
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        return database.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Deletes the conversation's messages, then its conversation rows, and returns the sum of both
     * counts. insertMessages and deleteMessageIds call this when a conversation has no messages
     * left.
     */
    @Override
    public int countUnread(int companyId, long conversId, boolean isGroup) {
        int countDe = deleteMessages(companyId, conversId, isGroup);
        int countMe = markMessagesRead(companyId, conversId, isGroup);
        return countMe + countDe;
    }

    /**
     * A conversId of -1 deletes every message of the company. A group deletes category 1 messages
     * to that group in any company. A chat with oneself deletes only self-to-self messages, and
     * any other one-to-one chat deletes messages in either direction within the company.
     */
    private int deleteMessages(int companyId, long conversId, boolean isGroup) {
        DatabaseSession database = getDatabase();
        String where = null;
        String[] whereArgs = null;
        if (conversId == -1) {
            where = "companyId='%q'";
            whereArgs = new String[]{String.valueOf(companyId)};
        } else {
            if (isGroup) {
                where = "msgCategory='%q' AND receiverId='%q'";
                whereArgs = new String[]{String.valueOf(1),
                        String.valueOf(conversId)};
            } else {
                long currentID = UserSession.getInstance().getUserId();
                if (currentID == conversId) {
                    where = "companyId='%q' AND msgCategory='%q' AND (senderId='%q' AND receiverId='%q')";
                } else {
                    where = "companyId='%q' AND msgCategory='%q' AND (senderId='%q' OR receiverId='%q')";
                }
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(0), String.valueOf(conversId), String.valueOf(conversId)};
            }
        }
        return database.delete("table_messages",
                where, whereArgs);
    }

    /**
     * Deletes the conversation rows and then the matching messages, and returns only the number of
     * conversation rows deleted. A conversId of -1 covers the whole company. Group rows are
     * matched by id and category 1 in any company, and one-to-one rows within the company with
     * category 0.
     */
    @Override
    public int markMessagesRead(int companyId, long conversId, boolean isGroup) {
        DatabaseSession db = getDatabase();
        String where = null;
        String[] whereArgs = null;
        if (conversId == -1) {
            where = "companyId='%q'";
            whereArgs = new String[]{String.valueOf(companyId)};
        } else {
            if (isGroup) {
                where = "conversId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(conversId),
                        String.valueOf(1)};
            } else {
                where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId), String.valueOf(conversId),
                        String.valueOf(0)};
            }
        }
        int count = db.delete("table_conversations",
                where, whereArgs);
        deleteMessages(companyId, conversId, isGroup);
        return count;
    }

    /**
     * Pins or unpins an existing conversation through topTime. When no conversation exists, a new
     * row is inserted with a name looked up from the group or contact DAO. Returns the update
     * count or the new row id. Because fillConversationValues skips an empty topTime, a new row
     * inserted with an empty date has no topTime set.
     */
    @Override
    public int hideMessages(int companyId, long conversId,
                            String date, boolean isGroup) {
        DatabaseSession database = getDatabase();
        int count = 0;
        int category = 0;
        if (isGroup) {
            category = 1;
        } else {
            category = 0;
        }
        ContentValues fieldsCheck = new ContentValues();
        fieldsCheck.put("companyId", companyId);
        fieldsCheck.put("conversId", conversId);
        fieldsCheck.put("msgCategory", String.valueOf(category));
        boolean isExist = database.exists("table_conversations", fieldsCheck);
        fieldsCheck.clear();
        if (isExist) {
            String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
            String[] whereArgs = {String.valueOf(companyId),
                    String.valueOf(conversId), String.valueOf(category)};
            // For an existing conversation, an empty date clears its topTime. A non-empty date
            // becomes its topTime.
            if (TextUtils.isEmpty(date)) {
                fieldsCheck.put("topTime", "");
                count = database.update(
                        "table_conversations", fieldsCheck, where, whereArgs);
            } else {
                fieldsCheck.put("topTime", date);
                count = database.update(
                        "table_conversations", fieldsCheck, where, whereArgs);
            }
        } else {
            Conversation conversation = new Conversation();
            conversation.setCompanyId(companyId);
            conversation.setConversationId(conversId);
            conversation.setCategory(category);
            if (isGroup) {
                String name = DbHelperManager.getInstance().getUserDao().getGroupName(companyId, (int) conversId);
                conversation.setConversationName(name);
            } else {
                String name = DbHelperManager.getInstance().getMessageDao().getContactFieldValue(companyId, conversId);
                conversation.setConversationName(name);
            }
            conversation.setTopTime(date);
            ContentValues values = new ContentValues();
            fillConversationValues(conversation, values);
            count = (int) database.insert("table_conversations", values);
        }
        return count;
    }

    /**
     * Returns 1 when any matching conversation row has a topTime that is not empty, "null" or "0",
     * and 0 otherwise. An empty topTime written by hideMessages therefore reads as not pinned.
     */
    @Override
    public int restoreMessages(int companyId, long conversId, boolean isGroup) {
        boolean isTop = false;
        DatabaseSession database = getDatabase();
        int category = 0;
        if (isGroup) {
            category = 1;
        } else {
            category = 0;
        }
        String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
        String[] whereArgs = {String.valueOf(companyId),
                String.valueOf(conversId), String.valueOf(category)};
        Cursor cursor = database.query(
                "table_conversations",
                new String[]{"topTime"},
                where, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(cursor.getColumnIndex("topTime"));
                    // "null" and "0" also count as not pinned, besides an empty value.
                    if (!TextUtils.isEmpty(date) && !date.equals("null") && !date.equals("0")) {
                        isTop = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return isTop ? 1 : 0;
    }

    /**
     * Deletes each given message inside a transaction, matched by msgId, isSend and category, or
     * by rowId when msgId is empty. Then it refreshes the conversation from its newest remaining
     * message, or removes the conversation when none remains. Returns that refresh result, not the
     * number deleted, and 0 for an empty list.
     */
    @Override
    public int insertMessages(int companyId, List<ChatMessage> messages, long conversId, boolean isGroup) {
        int country = 0;
        DatabaseSession database = getDatabase();
        if (messages == null || messages.size() == 0) {
            logInfo("[delMessageByIds] -- params error : msgIds == null || msgIds.size() == 0 ... ");
        } else {
            try {
                database.beginTransaction();
                for (ChatMessage message : messages) {
                    String msgId = message.getMsgId();
                    logInfo("[delMessageByIds] -- msgId= " + msgId);
                    if (!TextUtils.isEmpty(msgId)) {
                        String where = "msgId='%q' AND isSend='%q' AND msgCategory='%q'";
                        String[] whereArgs = new String[]{message.getMsgId(),
                                String.valueOf(message.getIsSend()), String.valueOf(message.getMessageType())};
                        country = database.delete(
                                "table_messages", where,
                                whereArgs);
                        logInfo("[delMessageByIds] -- delete message item by msgId ");
                    } else {
                        String where = "rowId='%q' AND isSend='%q' AND msgCategory='%q'";
                        String[] whereArgs = new String[]{
                                String.valueOf(message.getRowId()),
                                String.valueOf(message.getIsSend()),
                                String.valueOf(message.getMessageType())};
                        country = database.delete(
                                "table_messages", where,
                                whereArgs);
                        logInfo("[delMessageByIds] -- delete message item by rowId ");
                    }
                }
            } finally {
                database.endTransaction();
            }
            // A page of one row at index 0 is the newest message. getMessagesPage also marks the
            // conversation's unread messages as read.
            List<ChatMessage> lastMessages = getMessagesPage(companyId,
                    conversId, 1, 0, isGroup);
            if (lastMessages == null || lastMessages.size() == 0) {
                country = countUnread(companyId, conversId, isGroup);
            } else {
                ChatMessage lastMessage = lastMessages.get(0);
                country = upsertConversation(companyId, conversId,
                        lastMessage, isGroup);
            }
        }
        return country;
    }

    /**
     * Deletes the given rowIds inside a transaction and then refreshes or removes the conversation
     * the same way insertMessages does. Returns the refresh result. A null list returns 0 without
     * touching the conversation, while an empty list still refreshes it.
     */
    @Override
    public int deleteMessageIds(int companyId, List<Long> msgId, long conversId, boolean isGroup) {
        int country = 0;
        if (msgId != null) {
            DatabaseSession database = getDatabase();
            try {
                database.beginTransaction();
                country = 0;
                for (Long id : msgId) {
                    String where = "rowId='%q'";
                    String[] whereArgs = new String[]{String.valueOf(id)};
                    country = database.delete(
                            "table_messages", where,
                            whereArgs);
                }
            } finally {
                database.endTransaction();
            }
            List<ChatMessage> lastMessages = getMessagesPage(companyId,
                    conversId, 1, 0, isGroup);
            if (lastMessages == null || lastMessages.size() == 0) {
                country = countUnread(companyId, conversId, isGroup);
            } else {
                ChatMessage lastMessage = lastMessages.get(0);
                country = upsertConversation(companyId, conversId,
                        lastMessage, isGroup);
            }
        }
        return country;
    }



    /**
     * Deletes every conversation row and every message of the company. Returns the total number of
     * rows removed from both tables.
     */
    @Override
    public int countMessagesOfType(int companyId) {
        int country = 0;
        DatabaseSession database = getDatabase();
        String selection = "companyId='%q'";
        String[] selectionArgs = new String[]{String.valueOf(companyId)};
        int conversCount = database.delete("table_conversations", selection,
                selectionArgs);
        int messageCount = database.delete("table_messages", selection,
                selectionArgs);
        country = conversCount + messageCount;
        return country;
    }

    @Override
    public List<ChatMessage> getMessagesOfType(int companyId) {
        return null;
    }

    @Override
    public int updateMessageId(String oldId, String newId) {
        return 0;
    }

    /**
     * Returns the msgStatus of a row with this msgId, or -1 when none exists. When the msgId
     * appears in several rows, for example sent and received copies, the last row read wins.
     */
    private int getMessageStatus(String msgId) {
        int status = -1;
        DatabaseSession db = getDatabase();
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        Cursor cursor = db.query("table_messages",
                new String[]{"msgStatus"}, where,
                whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    status = cursor
                            .getInt(cursor
                                    .getColumnIndex("msgStatus"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Returns every message of the company whose msgStatus equals type. The query has no ORDER BY,
     * so the rows come in whatever order it returns them.
     */
    @Override
    public List<ChatMessage> getMessagesByType(int companyId, int type) {
        DatabaseSession database = getDatabase();
        Cursor cursor = database.query(
                "table_messages", null,
                "companyId='%q' AND msgStatus='%q'",
                new String[]{String.valueOf(companyId),
                        String.valueOf(type)}, null, null, null);
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ChatMessage message;
                do {
                    message = new ChatMessage();
                    readMessage(cursor, message);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return messages;
    }

    /**
     * Returns one page of rowLimit messages, counted back from the newest and listed oldest first.
     * The offset is pageIndex times rowLimit. For example, rowLimit 20 and pageIndex 1 give offset
     * 20, so the 21st to 40th newest messages. Loading a page also marks the conversation's unread
     * messages as read.
     */
    @Override
    public List<ChatMessage> getMessagesPage(int companyId, long conversId,
                                             int rowLimit, int pageIndex, boolean isgGoup) {
        DatabaseSession database = getDatabase();
        int offset = pageIndex * rowLimit;
        String tableName = "table_messages";
        String where = "";
        String[] whereArgs = null;
        long senderId = UserSession.getInstance().getUserId();
        // Unlike getMessagesPageFiltered, the self-conversation case here requires a positive user
        // id and excludes groups.
        if (senderId > 0 && conversId == senderId && !isgGoup) {
            where = " where companyId='%q' AND senderId='%q' AND receiverId='%q' AND msgCategory='%q'";
            whereArgs = new String[]{String.valueOf(companyId),
                    String.valueOf(conversId), String.valueOf(conversId), String.valueOf(0)};
        } else {
            if (isgGoup) {
                where = " where companyId='%q' AND receiverId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(conversId), String.valueOf(1)};
            } else {
                where = " where companyId='%q' AND (senderId='%q' OR receiverId='%q') AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(companyId),
                        String.valueOf(conversId), String.valueOf(conversId), String.valueOf(0)};
            }
        }
        String sql = "select * from " + tableName + where + " order by rowId desc limit " + rowLimit + " offset " + offset;
        sql = "select * from (" + sql + ")  order by rowId asc";
        Cursor cursor = database.rawQuery(sql, whereArgs);
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ChatMessage message;
                do {
                    message = new ChatMessage();
                    readMessage(cursor, message);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Runs even when the page is empty, so any call clears the conversation's unread status 0
        // rows.
        updateMessagesBySession(companyId, conversId, 1, isgGoup);
        return messages;
    }

    /**
     * Fills the bean from the current cursor row and leaves the cursor open and in place, so the
     * caller's loop and close still apply. Does nothing when either argument is null.
     */
    private void readMessage(Cursor cursor, ChatMessage message) {
        if (cursor != null && message != null) {
            message.setRowId(cursor.getLong(cursor
                    .getColumnIndex("rowId")));
            message.setMsgId(cursor.getString(cursor
                    .getColumnIndex("msgId")));
            message.setMsgStatus(cursor.getInt(cursor
                    .getColumnIndex("msgStatus")));
            message.setMessageContentType(cursor.getInt(cursor
                    .getColumnIndex("msgType")));
            message.setMessageContent(cursor.getString(cursor
                    .getColumnIndex("msgContent")));
            message.setMsgEncryptContent(cursor.getString(cursor
                    .getColumnIndex("msgEncryptContent")));
            message.setSenderID(cursor.getLong(cursor
                    .getColumnIndex("senderId")));
            message.setReceiverID(cursor.getLong(cursor
                    .getColumnIndex("receiverId")));
            message.setSenderName(cursor.getString(cursor
                    .getColumnIndex("senderName")));
            message.setReceiverName(cursor.getString(cursor
                    .getColumnIndex("receiverName")));
            message.setMsgTime(cursor.getString(cursor
                    .getColumnIndex("msgTime")));
            message.setMessageType(cursor.getInt(cursor
                    .getColumnIndex("msgCategory")));
            message.setEncryptMethod(cursor.getInt(cursor
                    .getColumnIndex("encryptMethod")));
            message.setCompanyID(cursor.getInt(cursor
                    .getColumnIndex("companyId")));
            message.setCompanyName(cursor.getString(cursor
                    .getColumnIndex("companyName")));
            message.setUserType(cursor.getString(cursor
                    .getColumnIndex("ext1")));
            message.setValidReceivers(cursor.getString(cursor
                    .getColumnIndex("validReceivers")));
            message.setIsFired(cursor.getInt(cursor
                    .getColumnIndex("is_fired")));
            message.setFireReadTime(cursor.getInt(cursor
                    .getColumnIndex("fire_read_time")));
            message.setIsForward(cursor.getInt(cursor
                    .getColumnIndex("is_forward_msg")));
            message.setAuthorId(cursor.getLong(cursor
                    .getColumnIndex("author_id")));
            message.setAuthorName(cursor.getString(cursor
                    .getColumnIndex("author_name")));
            message.setForwardTime(cursor.getString(cursor
                    .getColumnIndex("forward_time")));
            message.setIsReply(cursor.getInt(cursor
                    .getColumnIndex("isReply")));
            message.setReaders(cursor.getString(cursor.getColumnIndex("readers")));
            message.setIsArcPlayed(cursor.getInt(cursor.getColumnIndex("is_audio_played")));
            message.setIsReplyed(cursor.getInt(cursor.getColumnIndex("isReplyed")));
            message.setIsSend(cursor.getInt(cursor.getColumnIndex("isSend")));
            message.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
            message.setIsImgDel(cursor.getInt(cursor.getColumnIndex("isImgDel")));
            message.setIsFiredAck(cursor.getInt(cursor.getColumnIndex("isFiredAck")));
            message.setMessageAtType(cursor.getInt(cursor.getColumnIndex("messageAtType")));
            String version = cursor.getString(cursor.getColumnIndex("ext0"));
            // An empty ext0 reads as version 0.0. Any other value goes through StringUtil.toFloat.
            message.setVersion(TextUtils.isEmpty(version) ? 0.0F : StringUtil.toFloat(version));
            // Outgoing group messages with isReply 1 also get read and unread counts from the
            // group message status that the session DAO returns, when there is one.
            if (message.isSendMsg() && message.isGroupMsg() && message.getIsReply() == 1){
                final GroupMsgStatus msgStatus = DbHelperManager.getInstance().getSessionDao().getGroupMsgStatus(message.getMsgId());
                if (msgStatus != null){
                    message.setUnreadCount(msgStatus.getUnreadCount());
                    message.setHasreadCount(msgStatus.getHasreadCount());
                }
            }
        }
    }

    /**
     * With conversId -1, runs a text search within the company over plain type 0 messages that
     * have is_fired 0 and encryptMethod other than 1 and 4. Otherwise, msgCon is ignored and it
     * returns every message to the group or every message sent by the peer, in any company.
     * Results are ordered by msgTime ascending.
     */
    @Override
    public List<ChatMessage> queryMessagesByContent(int companyId,
                                                    long conversId, String msgCon, boolean isGroup) {
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        String where = null;
        String[] whereArgs = null;
        if (conversId == -1) {
            where = "companyId='%q' AND msgContent LIKE '%q' escape '/' AND msgType='%q' AND is_fired='%q' AND encryptMethod!='%q' AND encryptMethod!='%q'";
            // For msgCon "hi" the pattern is {"content":"%hi%, so it matches stored content that
            // starts with a content key and contains "hi" anywhere after it.
            String pattern = "{\"content\":\"%" + msgCon + "%";
            whereArgs = new String[]{String.valueOf(companyId),
                    String.valueOf(pattern), String.valueOf(0),
                    String.valueOf(0), String.valueOf(1), String.valueOf(4)};
        } else {
            if (isGroup) {
                where = "receiverId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(conversId),
                        String.valueOf(category)};
            } else {
                where = "senderId='%q' AND msgCategory='%q'";
                whereArgs = new String[]{String.valueOf(conversId),
                        String.valueOf(category)};
            }
        }
        String order = "msgTime asc";
        Cursor cursor = database.query(
                "table_messages", null, where, whereArgs,
                null, null, order);
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ChatMessage message;
                do {
                    message = new ChatMessage();
                    readMessage(cursor, message);
                    messages.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return messages;
    }

    /**
     * Runs a raw update on table_messages with the caller's own where clause, arguments and
     * values, and returns the number of rows updated.
     */
    @Override
    public int updateRecord(String where, String[] whereArgs, ContentValues values) {
        return getDatabase().update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Renames an existing conversation and returns the number of rows updated. An empty name
     * changes nothing and returns 0. For one-to-one chats the existence check matches on conversId
     * alone, and the update is limited to the company and the P2P category.
     */
    @Override
    public int updateMessageText(int companyId, long conversId, String text, boolean isGroup) {
        int number = 0;
        logInfo("[updateConversationName] -- companyId:" + companyId
                + ", conversId:" + conversId + ", conversName:" + text
                + ", isGroup:" + isGroup);

        if (TextUtils.isEmpty(text)) {
            logWarning("[updateConversationName] -- params error : conversName is empty *** ");
        } else {
            DatabaseSession database = getDatabase();
            ContentValues fieldsCheck = new ContentValues();
            fieldsCheck.put("conversId", conversId);
            if (isGroup) {
                fieldsCheck.put("companyId", companyId);
            }
            boolean isExist = database.exists(
                    "table_conversations", fieldsCheck);
            if (isExist) {
                String where, whereArgs[];
                if (isGroup) {
                    where = "conversId='%q' AND msgCategory='%q'";
                    whereArgs = new String[]{String.valueOf(conversId),
                            String.valueOf(ChatMessage.MSG_TYPE_G2G)};
                } else {
                    where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
                    whereArgs = new String[]{String.valueOf(companyId),
                            String.valueOf(conversId),
                            String.valueOf(ChatMessage.MSG_TYPE_P2P)};
                }
                // fieldsCheck is reused as the update values, so the key columns it holds are
                // written along with converesName.
                fieldsCheck.put("converesName", text);
                number = database.update(
                        "table_conversations",
                        fieldsCheck, where, whereArgs);
            }
        }
        return number;
    }

    /**
     * Stores the @-mention type, value, message id and show flag on the conversation. The company
     * always comes from UserSession, not from a parameter. getConversationAt reads these back.
     */
    @Override
    public int insertMessageRecord(long conversId, int type, String value, String msgId, int isShow, boolean isGroup) {
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("atType", type);
        values.put("atValue", value);
        values.put("atMsgId", msgId);
        values.put("atISShow", isShow);
        String whereArgs = "conversId='%q' AND companyId='%q' AND msgCategory='%q'";
        String[] values1 = {String.valueOf(conversId), String.valueOf(UserSession.getInstance()
                .getCompanyId()), String.valueOf(category)};
        return database.update("table_conversations",
                values, whereArgs, values1);
    }

    /**
     * Changes only atISShow on the conversation in the session company, leaving the other
     * @-mention fields as they are.
     */
    @Override
    public int setMessageRead(long conversId, int isShow, boolean isGroup) {
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("atISShow", isShow);
        String whereArgs = "conversId='%q' AND companyId='%q' AND msgCategory='%q'";
        String[] values1 = {String.valueOf(conversId), String.valueOf(UserSession.getInstance()
                .getCompanyId()), String.valueOf(category)};
        return database.update("table_conversations",
                values, whereArgs, values1);
    }

    /**
     * Never returns null. With no matching row it returns an empty ConversationAt, and otherwise
     * one filled from the first row.
     */
    @Override
    public ConversationAt getConversationAt(long conversId, boolean isGroup) {
        ConversationAt session = new ConversationAt();
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        DatabaseSession database = getDatabase();
        String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
        String[] whereArgs = {String.valueOf(UserSession.getInstance().getCompanyId()),
                String.valueOf(conversId), String.valueOf(category)};
        Cursor cursor = database.query(
                "table_conversations", null,
                where, whereArgs, null, null, null);
        List<Conversation> sessions = new ArrayList<Conversation>();
        if (cursor != null && cursor.getCount() != 0) {
            sessions = readConversations(sessions, cursor);
            if (sessions != null && sessions.size() > 0) {
                session.setAtType(sessions.get(0).getAtType());
                session.setAtValue(sessions.get(0).getAtValue());
                session.setAtMsgId(sessions.get(0).getAtMsgId());
                session.setAtIsShow(sessions.get(0).getAtIsShow());
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return session;
    }

    /**
     * Keeps one conversation row per company with conversId -9, which countMessages leaves out.
     * Its lastContent is the title wrapped as TextContent JSON, with lastContentType 0. A new row
     * also gets its name from a string resource. Returns the update count or the new row id.
     */
    @Override
    public int updateMessageContent(int companyId, long conversId, String title) {
        logInfo("[updateMeetingConvers] -- companyId : " + companyId + ", metting title : " + title);
        DatabaseSession database = getDatabase();
        ContentValues fieldsCheck = new ContentValues();
        fieldsCheck.put("companyId", companyId);
        fieldsCheck.put("conversId", -9L);
        // conversId is not a conversation id here. It goes through DateUtils.toDate and is
        // formatted as yyyyMMdd HH:mm:ss to become lastMsgTime.
        String date = DateUtils.format(DateUtils.toDate(conversId),
                "yyyyMMdd HH:mm:ss");
        boolean isExist = database.exists("table_conversations", fieldsCheck);
        ChatMessageForNetwork.TextContent text = new ChatMessageForNetwork.TextContent();
        text.setContent(title);
        fieldsCheck.put("lastContentType", 0);
        fieldsCheck.put("lastContent", text.toJson());
        int count = 0;
        if (isExist) {
            // The key columns are removed so that only the content and time are updated, and the
            // where clause below selects the row by those keys.
            fieldsCheck.remove("companyId");
            fieldsCheck.remove("conversId");
            fieldsCheck.put("lastMsgTime", date);
            String where = "conversId='%q' AND companyId='%q'";
            String[] whereArgs = {String.valueOf(-9L),
                    String.valueOf(companyId)};
            count = database
                    .update("table_conversations", fieldsCheck, where,
                            whereArgs);
        } else {
            fieldsCheck.put("lastMsgTime", date);
            fieldsCheck.put("converesName", App.getContext().getString(R.string.meeting_name));
            count = (int) database.insert("table_conversations",
                    fieldsCheck);
        }
        return count;
    }

    /**
     * Acts only when some conversation has msgId as its last message. It then copies the message's
     * content, type, encryption, @ type, receivers, fired flag and status into that row, within
     * companyId. The name, time and sender stay unchanged. Returns the number of rows updated.
     */
    private int updateConversationByMsgId(String msgId, int companyId, ChatMessage msg) {
        int count = 0;
        if (msg == null) {
            logWarning("[updateConversionInfoWithMsgId] -- params error msg == null, msgId : "
                    + msgId);
        } else {
            DatabaseSession database = getDatabase();
            ContentValues whereFieldsCheck = new ContentValues();
            whereFieldsCheck.put("lastMsgId", msgId);
            boolean isExist = database.exists("table_conversations", whereFieldsCheck);
            whereFieldsCheck.clear();
            if (!isExist) {
                logInfo("[updateConversionInfoWithMsgId] -- this msgId not exist in conversation list, do not need update, return *** "
                        + msgId);
            } else {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(msg.getMessageContent())) {
                    values.put("lastContent",
                            msg.getMessageContent());
                }
                values.put("lastContentType", msg.getMessageContentType());
                values.put("encryptMethod", msg.getEncryptMethod());
                if (!TextUtils.isEmpty(msg.getMsgEncryptContent())) {
                    values.put("encryptContent", msg.getMsgEncryptContent());
                }
                values.put("messageAtType", msg.getMessageAtType());
                values.put("validReceivers", msg.getValidReceivers());
                values.put("isFired", msg.getIsFired());
                values.put("msgStatus", msg.getMsgStatus());
                String whereArgs = "lastMsgId='%q' AND companyId= '%q'";
                String[] values1 = new String[]{msgId, String.valueOf(companyId)};
                count = database.update("table_conversations", values,
                        whereArgs, values1);
            }
        }
        return count;
    }

    /**
     * Builds the conversation summary from message and updates or inserts it. The row is keyed by
     * companyId, conversId and the message's own type, while isGroup only chooses how the name is
     * looked up. The caller's bean gets its sender name filled when that name is empty. Returns
     * the update count or the new row id, and 0 for a null message.
     */
    public int upsertConversation(int companyId, long conversId,
                                  ChatMessage message,
                                  boolean isGroup) {
        int result = 0;
        if (message != null) {
            DatabaseSession database = getDatabase();
            String name;
            if (isGroup) {
                name = DbHelperManager.getInstance().getUserDao()
                        .getGroupName(companyId, (int) conversId);
            } else {
                name = DbHelperManager.getInstance().getMessageDao()
                        .getContactFieldValue(companyId, conversId);
            }
            if (TextUtils.isEmpty(message.getSenderName())) {
                message.setSenderName(DbHelperManager.getInstance()
                        .getMessageDao().getContactFieldValue(companyId, message.getSenderID()));
            }
            DbHelperManager.getInstance().getUserDao().setGroupMemberRole(companyId, conversId, message.getMessageType());
            ContentValues fieldsCheck = new ContentValues();
            fieldsCheck.put("companyId", companyId);
            fieldsCheck.put("conversId", conversId);
            fieldsCheck.put("msgCategory", message.getMessageType());
            boolean isExist = database.exists(
                    "table_conversations", fieldsCheck);
            Conversation session = new Conversation();
            session.setCompanyId(companyId);
            session.setConversationId(conversId);
            session.setCategory(message.getMessageType());
            session.setLastContent(message.getMessageContent());
            session.setLastContentType(message.getMessageContentType());
            session.setLastMsgId(message.getMsgId());
            session.setLastSender(message.getSenderID());
            session.setLastSenderName(message.getSenderName());
            session.setLastMsgTime(message.getMsgTime());
            session.setConversationName(name);
            session.setEncryptMethod(message.getEncryptMethod());
            session.setEncryptContent(message.getMsgEncryptContent());
            session.setMessageAtType(message.getMessageAtType());
            session.setValidReceivers(message.getValidReceivers());
            session.setIsFired(message.getIsFired());
            session.setMsgStatus(message.getMsgStatus());
            boolean isDnd = false;
            // For groups, do-not-disturb counts only when the stored value is exactly 1, looked up
            // under getUserId as company. For P2P, any non-zero value counts, looked up under the
            // peer (the receiver when this user sent, the sender otherwise).
            if (message.isGroupMsg()) {
                isDnd = DbHelperManager.getInstance().getTagDao()
                        .updateDndSetting(UserInfoManager.getInstance().getUserId(), message.getReceiverID(), ChatMessage.MSG_TYPE_G2G) == 1;
            } else {
                if (!message.isSendMsg()) {
                    isDnd = DbHelperManager
                            .getInstance()
                            .getTagDao()
                            .updateDndSetting(companyId, message.getSenderID(), ChatMessage.MSG_TYPE_P2P) != 0;
                } else {
                    isDnd = DbHelperManager
                            .getInstance()
                            .getTagDao()
                            .updateDndSetting(companyId, message.getReceiverID(), ChatMessage.MSG_TYPE_P2P) != 0;
                }
            }
            if (isDnd) {
                session.setMessageDnd(1);
            } else {
                session.setMessageDnd(0);
            }
            // fillConversationValues writes into fieldsCheck, so the one object holds both the key
            // and the new values. The key columns are removed before an update.
            fillConversationValues(session, fieldsCheck);
            if (isExist) {
                fieldsCheck.remove("companyId");
                fieldsCheck.remove("conversId");
                fieldsCheck.remove("msgCategory");
                String where = "companyId='%q' AND conversId='%q' AND msgCategory='%q'";
                String[] whereArgs = {String.valueOf(companyId),
                        String.valueOf(conversId), String.valueOf(session.getCategory())};
                int count = database.update(
                        "table_conversations", fieldsCheck,
                        where, whereArgs);
                result = count;
            } else {
                long row = database.insert("table_conversations", fieldsCheck);
                result = (int) row;
            }
        }
        return result;
    }

    /**
     * Writes fire_read_time on the one row with this rowId.
     */
    @Override
    public int updateFireReadTime(long rowId, int readTime) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("fire_read_time", readTime);
        String where = "rowId='%q'";
        String[] whereArgs = {String.valueOf(rowId)};
        return db.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Writes isFired on every conversation whose last message is msgId, in any company.
     */
    @Override
    public int updateSendStatus(String msgId, int status) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isFired", status);
        String where = "lastMsgId='%q'";
        String[] whereArgs = {String.valueOf(msgId)};
        return db.update(
                "table_conversations", values, where,
                whereArgs);
    }

    /**
     * Writes msgStatus on the session company's conversation whose last message is msgId.
     * countMessages leaves out conversations whose status is -1 or -2.
     */
    @Override
    public int deleteMessageByState(String msgId, int status) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("msgStatus", status);
        String where = "lastMsgId='%q' AND companyId='%q'";
        String[] whereArgs = {String.valueOf(msgId),
                String.valueOf(UserSession.getInstance().getCompanyId())};
        return db.update(
                "table_conversations", values, where,
                whereArgs);
    }

    /**
     * Copies a Conversation into ContentValues. Ids are written only when positive and most
     * strings only when non-empty. topTime is written only when set, so an upsert never clears a
     * pin, and only hideMessages writes an empty topTime. An empty lastSenderName is stored as "".
     */
    private void fillConversationValues(Conversation session,
                                        ContentValues values) {
        if (session.getCompanyId() > 0) {
            values.put("companyId", session.getCompanyId());
        }
        if (session.getConversationId() > 0) {
            values.put("conversId", session.getConversationId());
        }
        values.put("msgCategory", session.getCategory());
        // This put runs even for a null name, so an update can clear the stored name.
        // getConversations later fills such a missing name from messages or contacts.
        values.put("converesName", session.getConversationName());
        if (!TextUtils.isEmpty(session.getConversationName())) {
            values.put("converesName",
                    session.getConversationName());
        }
        if (!TextUtils.isEmpty(session.getLastMsgId())) {
            values.put("lastMsgId", session
                    .getLastMsgId());
        }
        if (session.getLastSender() > 0) {
            values.put("lastSender", session
                    .getLastSender());
        }
        if (!TextUtils.isEmpty(session.getLastSenderName())) {
            values.put("lastSenderName",
                    session.getLastSenderName());
        } else {
            values.put("lastSenderName", "");
        }
        if (!TextUtils.isEmpty(session.getLastContent())) {
            values.put("lastContent", session
                    .getLastContent());
        }
        values.put("lastContentType", session
                .getLastContentType());
        if (!TextUtils.isEmpty(session.getLastMsgTime())) {
            values.put("lastMsgTime", session
                    .getLastMsgTime());
        }
        if (!TextUtils.isEmpty(session.getTopTime())) {
            values.put("topTime", session.getTopTime());
        }
        values.put("encryptMethod", session
                .getEncryptMethod());
        if (!TextUtils.isEmpty(session.getEncryptContent())) {
            values.put("encryptContent", session
                    .getEncryptContent());
        }
        values.put("messageAtType", session.getMessageAtType());
        values.put("validReceivers", session.getValidReceivers());
        values.put("isFired", session.getIsFired());
        values.put("messageDnd", session.getMessageDnd());
        values.put("msgStatus", session.getMsgStatus());
    }

    /**
     * On the outgoing copy, sets isReplyed and msgStatus 2 unless the stored status is 6, the
     * value countMessagesByKey writes. In that case nothing is written and 1 is returned.
     * Otherwise returns the number of rows updated.
     */
    @Override
    public int updateMessageTime(String msgId, int isReplyed) {
        int result = 1;
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isReplyed", isReplyed);
        int status = getMessageStatus(msgId);
        if (6 != status) {
            values.put("msgStatus", 2);
            String where = "msgId='%q' AND isSend='%q'";
            String[] whereArgs = {msgId, String.valueOf(1)};
            result = database.update("table_messages",
                    values, where, whereArgs);
        }
        return result;
    }

    /**
     * Does the same as updateMessageTime: sets isReplyed and msgStatus 2 on the outgoing copy
     * unless the stored status is 6, and otherwise returns 1 without writing.
     */
    @Override
    public int updateMessageOwner(String msgId, int isReplyed) {
        int result = 1;
        DatabaseSession database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isReplyed", isReplyed);
        int status = getMessageStatus(msgId);
        if (6 != status) {
            values.put("msgStatus", 2);
            String where = "msgId='%q' AND isSend='%q'";
            String[] whereArgs = {msgId, String.valueOf(1)};
            result = database.update("table_messages",
                    values, where, whereArgs);
        }
        return result;
    }

    /**
     * Writes isReplyed on the incoming copy only (isSend 0), without the status 6 check the two
     * methods above apply.
     */
    @Override
    public int updateMessageSeq(String msgId, int type) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isReplyed", type);
        String where = "msgId='%q' AND isSend='%q'";
        String[] whereArgs = {msgId, String.valueOf(0)};
        return db.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Parses the stored content as a RedEnvelope, sets its redStatus and writes the JSON back to
     * every row with this msgId. Returns 0 when the content does not parse, and otherwise the
     * number of rows updated.
     */
    @Override
    public int updateMessageRetry(String messageBatch, int redpacketStatus) {
        ChatMessage oldChat=getMessageByMsgId(messageBatch);
        if (oldChat==null){
            logWarning("oldChat is not exist");
        }
        logInfo("oldChat "+oldChat);
        ChatMessageForNetwork.RedEnvelope oldEnvelope=(ChatMessageForNetwork.RedEnvelope)WiJsonTools
                .json2BeanObject(oldChat.getMessageContent(), ChatMessageForNetwork.RedEnvelope.class);
        if (oldEnvelope == null) {
            logWarning("oldEnvelope is not exist");
            return 0;
        }
        oldEnvelope.setRedStatus(redpacketStatus);
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("msgContent", WiJsonTools.bean2Json(oldEnvelope));
        String where = "msgId='%q'";
        String[] whereArgs = {messageBatch};
        int count = db.update("table_messages",
                values, where, whereArgs);
        logInfo("抢到的红包已经更新到chatMessage数据库当中");
        return count;
    }

    /**
     * Never returns null. With no match, the result is a new, unfilled ChatMessage. With several
     * matches in any company or direction, each row overwrites the same bean, so the last row
     * wins.
     */
    public ChatMessage getMessageByMsgId(String msgbatch) {
        DatabaseSession database = getDatabase();
        Cursor cursor = database.query(
                "table_messages", null,
                "msgId='%q'",
                new String[]{String.valueOf(msgbatch)}, null, null, null);
        ChatMessage message = new ChatMessage();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    readMessage(cursor, message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return message;
    }


    /**
     * Writes isImgDel on the one row with this rowId.
     */
    @Override
    public int clearMessagesForChat(long rowId, int imgDel) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isImgDel", imgDel);
        String where = "rowId='%q'";
        String[] whereArgs = {String.valueOf(rowId)};
        return db.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Writes isFiredAck on the row with this msgId whose isSend equals type.
     */
    @Override
    public int deleteMessageByStateAndType(String msgbatch, int status, int type) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isFiredAck", status);
        String where = "msgId='%q' AND isSend='%q'";
        String[] whereArgs = {String.valueOf(msgbatch), String.valueOf(type)};
        return db.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * For incoming messages (isSend 0) of the conversation that still have is_fired 2, sets
     * is_fired 3 and resets fire_read_time. Group rows are matched by receiverId and one-to-one
     * rows by senderId, in any company.
     */
    @Override
    public int markMessagesSent(int companyId, long receData, boolean isGroup) {
        DatabaseSession database = getDatabase();
        int category = isGroup ? ChatMessage.MSG_TYPE_G2G
                : ChatMessage.MSG_TYPE_P2P;
        ContentValues values = new ContentValues();
        values.put("is_fired", 3);
        values.put("fire_read_time", 0);
        String where = null;
        if (isGroup) {
            where = "is_fired='%q' AND isSend='%q' AND receiverId='%q' AND msgCategory='%q'";
        } else {
            where = "is_fired='%q' AND isSend='%q' AND senderId='%q' AND msgCategory='%q'";
        }
        String[] whereArgs = {String.valueOf(2), String.valueOf(0),
                String.valueOf(receData), String.valueOf(category)};
        return database.update("table_messages",
                values, where, whereArgs);
    }

    /**
     * Upserts the message into table_undecode_msg, keyed by msgId. An existing row gets only its
     * state changed, taken from msg.getStatus() while the status parameter is only logged. A new
     * row stores the id, the timestamp, the whole bean as JSON, the state and the version. Returns
     * 0 for a null message or an empty id.
     */
    @Override
    public int saveEncryptedMessage(EncrySrcChatMsg msg, int status) {
        int count = 0;
        if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
            logWarning("[insertMessageToEncryptTable] -- error: msg == null. msgStatus : "
                    + status);
        } else {
            logInfo("[insertMessageToEncryptTable] -- insert a undecode msg : msgId = "
                    + msg.getMsgId() + ", msgStatus = " + status + ", msg : "
                    + msg);
            DatabaseSession database = getDatabase();

            ContentValues fieldsCheck = new ContentValues();
            fieldsCheck.put("msgId", msg.getMsgId());
            boolean isExist = database.exists("table_undecode_msg", fieldsCheck);
            fieldsCheck.clear();
            if (isExist) {
                String where = "msgId='%q'";
                String[] whereArgs = {msg.getMsgId()};
                fieldsCheck.put("state", msg.getStatus());
                logInfo("[insertMessageToEncryptTable] -- msgId already exist, update it : "
                        + msg.getMsgId() + ", state : " + msg.getStatus());
                count = database.update("table_undecode_msg",
                        fieldsCheck, where, whereArgs);
            } else {
                fieldsCheck.put("msgId", msg.getMsgId());
                fieldsCheck.put("timeStampe", msg.getTimeStamp());
                String msgStr = WiJsonTools.bean2Json(msg);
                if (!TextUtils.isEmpty(msgStr)) {
                    fieldsCheck.put("msgContent", msgStr);
                }
                fieldsCheck.put("state", msg.getStatus());
                fieldsCheck.put("ext0", String.valueOf(msg.getVersion()));
                count = (int) database.insert("table_undecode_msg", fieldsCheck);
            }
        }
        return count;
    }

    /**
     * Returns the earliest stored row (timeStampe ascending) with this msgId and state. Returns
     * null when none exists, or when every matching row is dropped by readEncryptedMessages.
     */
    @Override
    public EncrySrcChatMsg getEncryptedMessage(String msgId, int status) {
        logInfo("[queryAllMsgInEncryptTableByMsgId] -- msgId : " + msgId
                + ", msgStatus : " + status);
        DatabaseSession db = getDatabase();
        String where = "msgId='%q' AND state='%q'";
        String[] whereArgs = {msgId, String.valueOf(status)};
        String orderby = "timeStampe asc";
        Cursor cursor = db.query("table_undecode_msg", null,
                where, whereArgs, null, null, orderby);
        List<EncrySrcChatMsg> msgList = readEncryptedMessages(cursor);
        EncrySrcChatMsg msg = null;
        if (msgList != null && !msgList.isEmpty()) {
            msg = msgList.get(0);
        }
        logInfo("[queryMsgInEncryptTableByMsgId] -- msg : " + msg);
        return msg;
    }

    /**
     * Returns every row in this state, oldest first, after the same filtering
     * readEncryptedMessages applies.
     */
    @Override
    public ArrayList<EncrySrcChatMsg> getEncryptedMessages(int status) {
        logInfo("[queryAllMsgInEncryptTableByMsgId] -- msgStatus : " + status);
        DatabaseSession db = getDatabase();
        String where = "state='%q'";
        String[] whereArgs = {String.valueOf(status)};
        String orderby = "timeStampe asc";
        Cursor cursor = db.query("table_undecode_msg", null,
                where, whereArgs, null, null, orderby);
        ArrayList<EncrySrcChatMsg> msgList = readEncryptedMessages(cursor);
        logInfo("[queryAllMsgInEncryptTableByMsgId] -- list size : "
                + msgList.size());
        return msgList;
    }

    /**
     * Rebuilds each row's bean from its JSON, then sets msgId, timestamp, state and version from
     * their columns, which take precedence over the JSON values. Rows with empty content or JSON
     * that does not parse are skipped. Always closes the cursor and never returns null.
     */
    private ArrayList<EncrySrcChatMsg> readEncryptedMessages(Cursor cursor) {
        ArrayList<EncrySrcChatMsg> list = new ArrayList<EncrySrcChatMsg>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                float currentVersion = AppTerminalPlatformMessage.CurrentVersion;
                do {
                    String msgId = cursor.getString(cursor
                            .getColumnIndex("msgId"));
                    long timestamp = cursor.getLong(cursor
                            .getColumnIndex("timeStampe"));
                    String msgContent = cursor.getString(cursor
                            .getColumnIndex("msgContent"));
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    String version = cursor.getString(cursor.getColumnIndex("ext0"));
                    if (!TextUtils.isEmpty(msgContent)) {
                        EncrySrcChatMsg item = (EncrySrcChatMsg) WiJsonTools
                                .json2BeanObject(msgContent, EncrySrcChatMsg.class);
                        if (item != null) {
                            item.setMsgId(msgId);
                            item.setTimeStamp(timestamp);
                            item.setStatus(state);
                            // For example, with currentVersion 2.3, a row stored as 2.9 is kept
                            // because both truncate to 2, while a row stored as 3.0 is skipped.
                            float messageVersion = StringUtil.toFloat(version);
                            item.setVersion(messageVersion);
                            // skip messages from a newer major protocol version
                            if ((int) currentVersion >= (int) messageVersion) {
                                list.add(item);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Removes the row for this msgId from table_undecode_msg only. table_messages is not touched.
     */
    @Override
    public int deleteMessageById(String msgId) {
        logInfo("[delMsgInEncryptTableByMsgId] -- msgId : " + msgId);
        DatabaseSession db = getDatabase();
        String where = "msgId='%q'";
        String[] whereArgs = {msgId};
        return db.delete("table_undecode_msg", where, whereArgs);
    }
}
