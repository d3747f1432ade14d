/*
 * After a friend request is accepted, opens SsContactDetailActivity for the same contact and
 * closes the new-friend screen; a failed request does nothing and leaves the screen open.
 */
package com.melmetec.tchats;

import android.content.Intent;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.galretro.yunkangservice.R;

class NewFriendDetailResponseCallback implements VolleyResponse {
    final NewFriendDetailClickListener listener;

    NewFriendDetailResponseCallback(NewFriendDetailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        Intent intent = new Intent(this.listener.activity, SsContactDetailActivity.class);
        // The contact's user id is passed under the "uaId" extra for the detail screen.
        intent.putExtra("uaId", this.listener.activity.contactInfo.getUserId());
        this.listener.activity.startActivity(intent);
        // overridePendingTransition is called right after startActivity so the push-left
        // animations apply to that transition.
        this.listener.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.listener.activity.finish();
    }

    @Override
    public void responseFail() {
    }
}
