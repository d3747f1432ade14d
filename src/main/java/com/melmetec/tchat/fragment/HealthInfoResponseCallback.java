/*
 * Receives the result of ItemFragment's health-information request for one tag. A response is
 * posted to the host activity's UI thread through HealthInfoUpdateRunnable. A failed request falls
 * back to ItemFragment's LoadHealthInfoTask with the same tag.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * Background health list request callback
 *
 */
class HealthInfoResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    
    final ItemFragment fragment;
    
    private final String requestTag;
    
    HealthInfoResponseCallback(ItemFragment fragmentRef, String tagStr) {
        this.fragment = fragmentRef;
        this.requestTag = tagStr;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // The runnable changes the fragment's list and views, so it is run through runOnUiThread.
        this.fragment.hostActivity.runOnUiThread(new HealthInfoUpdateRunnable(this, response, this.requestTag));            
    }

    @Override
    public void responseFail() {
        // LoadHealthInfoTask is an inner class of ItemFragment, so it is created through the
        // fragment instance.
        ItemFragment.LoadHealthInfoTask task = this.fragment.new LoadHealthInfoTask();
        String[] params = new String[1];
        params[0] = this.requestTag;
        task.execute(params);
    }
    
}
