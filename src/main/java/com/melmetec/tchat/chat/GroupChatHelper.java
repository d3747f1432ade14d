/*
 * Singleton helper that runs a tag DAO update for the current user and a given id with the group
 * message type.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.chat.ChatMessage;

public class GroupChatHelper {
    
    private static GroupChatHelper instance = null ;
    public static GroupChatHelper getInstance() {
        if ( instance == null ) {
            instance = new GroupChatHelper() ;
        }
        
        return instance ;
    }
    
    private GroupChatHelper() {
        
    }
    
    /**
     * Returns true only when updateDndSetting reports zero changed rows; for example, a count of 1
     * gives false.
     */
    public boolean sendGroupMessage( long id ) {
        long sender = UserInfoManager.getInstance().getUserId() ;
        int count = DbHelperManager.getInstance().getTagDao().updateDndSetting( sender,
                id, ChatMessage.MSG_TYPE_G2G ) ;
        if ( count == 0 ) {
            return true ;
        } else {
            return false ;
        }
    }
    
    
}
