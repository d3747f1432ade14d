/*
 * Process-wide registry of chat sessions keyed by session id, fed by heartbeat messages.
 * onHeartBeat parses the JSON, stamps a heartbeat with the current time and the sender's id, and
 * either creates a session for an unseen meeting number or updates the existing one. A non-empty
 * group meeting name selects a group session, otherwise a point-to-point one. The lookup methods
 * ignore empty or unknown ids and return empty sets instead of null.
 */
package com.melmetec.tchat.im;

import android.text.TextUtils;

import com.melmetec.mstplib.message.ChatType;
import com.melmetec.tchat.message.notice.HeartBeatMessage;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: ChatSessionManager
 * @Description: Class to manage chat sessions.
 * Each session may be point to point or group chat.
 * 
 */
public class ChatSessionManager {
    
    /**
     * Action of the local broadcast that ChatSession sends when a member's online state changes.
     */
    public static final String PARTICIPANT_STATE_CHANGED_ACTION = "com.wistron.yunkang.talkparticipanystatechagned";
    
    private static final ChatSessionManager INSTANCE = new ChatSessionManager();
    
    /**
     * Map under session ID -> chat session
     */
    private Map<String, ChatSession> sessions = new ConcurrentHashMap<String, ChatSession>();
    
    private final Timer heartBeatTimer = new Timer();
    private TimerTask timerTask = null;
    
    private ChatSessionManager() {
        
    }
    
    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }
    
    public void startHeartBeatCheck() {
    }
    
    public void onChatTypeChanged(String sessionId, String mstpId, ChatType type) {
    }
    
    public void addMember(String sessionId, String memberId) {
        // Empty or unknown session ids are ignored silently; in this class only onHeartBeat
        // creates sessions.
        if (!TextUtils.isEmpty(sessionId) && sessions.get(sessionId) != null) {
            sessions.get(sessionId).addMember(memberId);
        }
    }
    
    public void addMembers(String sessionId, Set<String> memberIds) {
        if (memberIds != null && !TextUtils.isEmpty(sessionId)) {
            ChatSession chatSession = sessions.get(sessionId);
            if (chatSession != null) {
                chatSession.addMembers(memberIds);
            }
        }
    }
    
    public Set<String> getOnlineMembers(String sessionId) {
        if (!TextUtils.isEmpty(sessionId) && sessions.get(sessionId) != null) {
            // Returns the session's live set; the fallback below is a fresh set, so additions to
            // it reach no session.
            return sessions.get(sessionId).getOnlineMembers();
        }
        // Return empty set, should not return null
        return new HashSet<String>();
    }
    
    public Set<String> getHeartBeatMembers(String sessionId) {
        if (!TextUtils.isEmpty(sessionId) && sessions.get(sessionId) != null) {
            return sessions.get(sessionId).getHeartBeatIds();
        }
        return new HashSet<String>();
    }
    
    public void onHeartBeat(String heartBeatJson, String p2pMeetingName, String groupMeetingName) {
        HeartBeatMessage heartBeatMsg = null;
        // A message that parses to null is skipped.
        if ((heartBeatMsg = (HeartBeatMessage) WiJsonTools.json2BeanObject(heartBeatJson, HeartBeatMessage.class)) != null) {
            String meetingId = heartBeatMsg.getMeetingNo();
            if (!TextUtils.isEmpty(meetingId)) {
                HeartBeatMessage.HeartBeat heartBeat = new HeartBeatMessage.HeartBeat();
                heartBeat.setCreateTime(System.currentTimeMillis());
                // getBaseHeartBeat must be non-null whenever a meeting number is present, or this
                // line throws NullPointerException.
                heartBeat.setMstpId(heartBeatMsg.getBaseHeartBeat().getMstpId());
                // For example, the first beat for meeting "m1" with an empty group name creates a
                // P2PChatSession named by p2pMeetingName, and later beats for "m1" reuse that
                // session whatever names they carry.
                if (!sessions.containsKey(meetingId)) {
                    ChatSession session;
                    if (TextUtils.isEmpty(groupMeetingName)) {
                        session = new P2PChatSession(meetingId, p2pMeetingName);
                    } else {
                        session = new GroupChatSession(meetingId, groupMeetingName);
                    }
                    // The first heartbeat is applied before the session is put in the map, so
                    // lookups never see a new session without its first member online.
                    session.updateHeartBeat(heartBeat);
                    sessions.put(meetingId, session);
                } else {
                    ChatSession session = sessions.get(meetingId);
                    session.updateHeartBeat(heartBeat);
                }
            }
        }
    }
}
