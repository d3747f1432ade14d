/*
 * Background lookup for the call alert that resolves the caller contact by dpName and, for a
 * positive groupId, the group as well, then posts the UI changes through runOnUiThread. A group
 * call with both records found sets groupStrId and fills in group name, inviter and member count;
 * otherwise the group is queried from the server. A call without a group and with a known contact
 * loads that contact's avatar and shows the contact's name.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;

class CallAlertLoadTask implements Runnable {
    final SsCallAlertDialogActivity activity;

    CallAlertLoadTask(SsCallAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactBaseInfor contact = activity.findContact(activity.dpName);
        if (activity.groupId > 0L) {
            GroupInfor group = activity.findGroup(activity.groupId);
            if (group != null && contact != null) {
                activity.groupStrId = group.getMstpGId();
                activity.runOnUiThread(new GroupNameUpdater(this, group, contact));
            } else {
                // A missing contact also triggers the server query, even when the group itself was
                // found locally.
                activity.queryGroup(activity.groupId);
            }
        } else if (contact != null) {
            String url = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + contact.getHeadimg());
            activity.loadAvatar(url, activity.callerIcon);
            activity.runOnUiThread(new ContactNameUpdater(this, contact));
        }
    }
}
