/*
 * Point-to-point variant of ChatSession with ChatType.P2P and a stored meeting name.
 * prepareSession is empty, so refreshSession only marks offline the members whose stored heartbeat
 * reports isOffline.
 */
package com.melmetec.tchat.im;

import com.melmetec.mstplib.message.ChatType;

/**
 * @ClassName: P2PChatSession
 * @Description: Point to point chat session
 */
public class P2PChatSession extends ChatSession {
    
    private String meetingName;
    
    public P2PChatSession(String sessionId, String meetingName) {
        super(ChatType.P2P, sessionId);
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
