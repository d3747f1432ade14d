/*
 * Request callback for SsCreateMeetingActivity: success closes the screen, failure turns the
 * create button back on so the user can try again.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class CreateMeetingFinishCallback implements VolleyResponse {
    final SsCreateMeetingActivity activity;

    CreateMeetingFinishCallback(SsCreateMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        this.activity.finish();
    }

    @Override
    public void responseFail() {
        // Both enabled and clickable are set back to true; setting only one would leave the button
        // ignoring taps.
        this.activity.createButton.setEnabled(true);
        this.activity.createButton.setClickable(true);
    }
}
