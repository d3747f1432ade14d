/*
 * Eager singleton that forwards contact actions to other managers: resetState requests services
 * then sections, startSync and stopSync each call one FriendController sync, and refresh asks for
 * group detail.
 */
package com.melmetec.tchat.chat;

public class ContactManager {
    public static ContactManager getInstance() { return instance; }

    /**
     * Built at class load, so getInstance never returns null.
     */
    private static ContactManager instance = new ContactManager();

    private ContactManager() {
        // 联系人管理
    }

    public void resetState() {
        ServiceSectionManager.getInstance().requestServices();
        ServiceSectionManager.getInstance().requestSections();
    }

    public void startSync(){
        FriendController.getInstance().syncFriendList();
    }

    public void stopSync(){
        FriendController.getInstance().syncUserInfo();
    }

    public void refresh(){
        GroupMessageHandler.getInstance().requestGroupDetail(0, 1, 2, null);
    }
}
