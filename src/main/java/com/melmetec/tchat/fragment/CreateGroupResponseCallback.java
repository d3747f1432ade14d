/*
 * Handles the server reply to a create-group request for SelectContactWithOrgListFragment. Every
 * outcome first hides the fragment's loading indicator. On success it stores the returned group on
 * the fragment and then opens that group's chat. A rejected operation or a failed request shows an
 * error tip instead.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.CreateGroupResponse;
import com.galretro.yunkangservice.R;

/**
 * Callback interface for create group
 *
 */
class CreateGroupResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    
    final SelectContactWithOrgListFragment fragment;
    
    CreateGroupResponseCallback(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // The cast assumes the request was built to parse a CreateGroupResponse; any other
        // BaseResponse subtype throws ClassCastException here.
        CreateGroupResponse resp = (CreateGroupResponse) response;
        if (resp.operateSuccess()) {
            this.fragment.hideLoading();
            // setCreatedGroup runs before openGroupChat so the chat opens with the group that was
            // just returned.
            fragment.setCreatedGroup(resp.getData());
            this.fragment.openGroupChat();
        } else {
            this.fragment.hideLoading();
            // Shows the server's own message text rather than a local string.
            fragment.showErrorTip(resp.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        this.fragment.hideLoading();
        // A transport failure carries no server message, so a fixed string resource is shown
        // instead.
        this.fragment.showErrorTip(fragment.getResources().getString(R.string.formsendtimeout));
    }

}
