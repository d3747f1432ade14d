/*
 * Tracks who takes part in one chat session, identified by sessionId and typed by a ChatType.
 * Heartbeats drive membership: updateHeartBeat records the latest beat per member, adds the member
 * and marks them online. removeOfflineMembers later marks offline any member whose stored beat
 * reports isOffline, and drops that beat. Each actual online or offline change sends a local
 * PARTICIPANT_STATE_CHANGED_ACTION broadcast. The member sets are synchronized sets that the
 * getters hand out by reference, and removeOfflineMembers never marks the local user offline.
 */
package com.melmetec.tchat.im;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.mstplib.message.ChatType;
import com.melmetec.tchat.message.notice.HeartBeatMessage;
import com.melmetec.tchats.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: ChatSession
 * @Description: Class for chat session.
 * Each instance corresponds to a chat session, and has an associated chat type. 
 */
public abstract class ChatSession {
    
    /**
     * Set to store user IDs of the online session members
     */
    private Set<String> onlineMembers = Collections.synchronizedSet(new HashSet<String>());
    
    /**
     * Set to store user IDs of not only online, but possible offline members
     */
    private Set<String> members = Collections.synchronizedSet(new HashSet<String>());
    
    /**
     * Latest heartbeat per member id; a newer beat from the same id replaces the older one.
     */
    private Map<String, HeartBeatMessage.HeartBeat> heartBeats = new ConcurrentHashMap<String, HeartBeatMessage.HeartBeat>();
    /**
     * Ids that have sent a heartbeat. Unlike heartBeats, entries here are not removed when a
     * member goes offline.
     */
    private Set<String> heartBeatMembers = Collections.synchronizedSet(new HashSet<String>());
    
    private String sessionId;
    
    private ChatType chatType = ChatType.GROUP;
    
    public ChatSession(ChatType type, String id) {
        chatType = type;
        setSessionId(id);
        // Adds the local user's id directly, bypassing addMember's empty-id check.
        members.add(UserInfoManager.getInstance().getMstpId());
    }
    
    public abstract void prepareSession();
    
    public abstract void refreshSession();

    public void updateHeartBeat(HeartBeatMessage.HeartBeat heartBeat) {
        // A beat with an empty id is still stored here and in heartBeatMembers, though addMember
        // below skips it.
        heartBeats.put(heartBeat.getMstpId(), heartBeat);
        heartBeatMembers.add(heartBeat.getMstpId());
        addMember(heartBeat.getMstpId());
        markOnline(heartBeat.getMstpId());
    }
    
    public Set<String> getHeartBeatIds() {
        // Returns the live synchronized set, not a copy; callers iterating it must synchronize on
        // it.
        return heartBeatMembers;
    }
    
    public void removeOfflineMembers() {
        // Copying under the set's lock lets the loop below run without holding that lock while
        // other threads add members.
        List<String> snapshot;
        synchronized (members) {
            snapshot = new ArrayList<String>(members);
        }
        for (String memberId : snapshot) {
            
            if ((!TextUtils.equals(memberId, UserInfoManager.getInstance().getMstpId())) && (!TextUtils.isEmpty(memberId))) {
                HeartBeatMessage.HeartBeat beat = heartBeats.get(memberId);
                // A member with no stored beat is left as is. An offline beat marks the member
                // offline and forgets the beat, so a later heartbeat brings them back online; the
                // id stays in members.
                if (beat != null && beat.isOffline()) {
                    markOffline(memberId);
                    heartBeats.remove(memberId);
                }
            }
        }
    }
    
    public void addMember(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            members.add(memberId);
        }
    }
    
    public void addMembers(Set<String> memberIds) {
        // Unlike addMember, there is no empty-id filtering here, and a null set throws
        // NullPointerException.
        members.addAll(memberIds);
    }
    
    private void markOnline(String memberId) {
        // Set.add returns false for an id that is already online, so only the first of repeated
        // heartbeats broadcasts.
        if (onlineMembers.add(memberId)) {
            notifyParticipantChanged();
        }
    }
    
    private void markOffline(String memberId) {
        // Removing an id that is not online sends no broadcast.
        if (onlineMembers.remove(memberId)) {
            notifyParticipantChanged();
        }
    }
    
    private void notifyParticipantChanged() {
        Intent intent = new Intent(ChatSessionManager.PARTICIPANT_STATE_CHANGED_ACTION);
        // The intent carries no extras; receivers must query the session for the new state.
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }
    
    public Set<String> getOnlineMembers() {
        return onlineMembers;
    }
    
    public Set<String> getMembers() {
        return members;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public List<String> getOtherMembers() {
        // This local list shadows the members field; getMembers() still reads the field.
        List<String> members = new ArrayList<String>();
        if (getMembers() != null) {
            for (String member : getMembers()) {
                // Skip own id and empty ids
                if ((!TextUtils.equals(member, UserInfoManager.getInstance().getMstpId())) && (!TextUtils.isEmpty(member))) {
                    members.add(member);
                } 
            }
        }
        return members;
    }
}
