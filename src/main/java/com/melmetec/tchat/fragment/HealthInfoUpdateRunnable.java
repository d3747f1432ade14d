/*
 * Applies a health-information response on the UI thread. A non-empty data list replaces the
 * fragment's healthInfos, unregisters its broadcast receiver and starts loading the section for
 * the tag. A null response, null data or an empty list instead starts LoadHealthInfoTask with the
 * same tag.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.HealthInformationResponse;

import java.util.List;

/**
 * Runnable that updates health list on UI thread
 *
 */
class HealthInfoUpdateRunnable implements Runnable {
    
    final HealthInfoResponseCallback callback;
    private final BaseResponse response;
    private final String tag;
    
    HealthInfoUpdateRunnable(HealthInfoResponseCallback innerref, BaseResponse response, String tag) {
        this.callback = innerref;
        this.response = response;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A null response passes this cast and is caught by the check below; any other
        // BaseResponse subtype throws ClassCastException.
        HealthInformationResponse tmpResponse = (HealthInformationResponse) this.response;
        List<HealthInformationResponse.HealthInforResponseData> dataList = null;
        if (tmpResponse != null) {
            dataList = tmpResponse.getData();
        }
        if (dataList != null && dataList.size() > 0) {
            // Clearing before addAll leaves exactly the new items, instead of appending them to
            // the old ones.
            this.callback.fragment.healthInfos.clear();
            this.callback.fragment.healthInfos.addAll(dataList);
            this.callback.fragment.unregisterBroadcast();
            this.callback.fragment.loadSectionAsync(this.tag);
        } else {
            // Fallback taken, for example, when the server returns a response whose data list is
            // empty.
            ItemFragment.LoadHealthInfoTask task = this.callback.fragment.new LoadHealthInfoTask();
            String[] params = new String[1];
            params[0] = this.tag;
            task.execute(params);
        }
    }
}
