/*
 * Group variant of ChatSession that stores a meeting name. prepareSession does nothing, so
 * refreshSession only marks offline the members whose stored heartbeat reports isOffline.
 */
package com.melmetec.tchat.im;

import com.melmetec.mstplib.message.ChatType;

/**
 * @ClassName: GroupChatSession
 * @Description: Group chat session.
 */
public class GroupChatSession extends ChatSession {
    
    private String meetingName;
    
    public GroupChatSession(String sessionId, String meetingName) {
        super(ChatType.GROUP, sessionId);
        this.meetingName = meetingName;
    }
    
    @Override
    public void prepareSession() {
    }
    
    @Override
    public void refreshSession() {
        prepareSession();
        removeOfflineMembers();
    }
    
  
}
