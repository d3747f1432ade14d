/*
 * Background task that fills in one video meeting member from the local contact record. The lookup
 * key is the phone number for mobile members and the display number otherwise. When a contact is
 * found, its head image with the -3 suffix is loaded into the member's avatar view, name, image
 * path and the user, VoIP and mstp ids are copied onto the member, and an AdapterRefreshTask is
 * posted to the UI thread if the host activity still exists.
 */
package com.melmetec.tchats.video;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchats.video.bean.VideoMember;

class MemberInfoLoadTask implements Runnable {
    final SsVideoNumberGrideViewAdapter adapter;
    private final VideoMember member;
    private final CircleImageView avatarView;

    MemberInfoLoadTask(SsVideoNumberGrideViewAdapter adapter, VideoMember member, CircleImageView avatarView) {
        this.adapter = adapter;
        this.member = member;
        this.avatarView = avatarView;
    }

    @Override
    public void run() {
        ContactBaseInfor info = null;
        if (member.isMobile()) {
            info = adapter.lookupContact(member.getPhoneNum());
        } else {
            info = adapter.lookupContact(member.getDisplayNumber());
        }
        // With no matching contact the member is left unchanged and no refresh is posted.
        if (info != null) {
            // An empty head image path skips only the avatar load; the member fields below are
            // still copied.
            if (!TextUtils.isEmpty(info.getHeadimg())) {
                String url = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + ImageLoaderUtils.appendSuffixToImagePath(info.getHeadimg(), "-3"));
                adapter.host.taskExecutor.loadImageInto(url, avatarView);
            }
            String name = info.getuName();
            member.setNickName(name);
            // The member keeps the unsuffixed path, while the view was given the suffixed one.
            member.setImageUrl(info.getHeadimg());
            member.setUserId(info.getUAId());
            member.setVoipNum(info.getVoipNumber());
            member.setMstpId(info.getMstpId());
            // If the activity reference has been cleared, the member is still updated but no
            // refresh is posted.
            Activity activity = adapter.host.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new AdapterRefreshTask(this));
            }
        }
    }
}
