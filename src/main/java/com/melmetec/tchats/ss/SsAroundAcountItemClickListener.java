/*
 * Opens the contact detail of a tapped nearby person.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.http.ss.response.GetAroundAcountResponse;
import com.melmetec.tchat.log.Logger;

/**
 * 查看周边人信息
 */
class SsAroundAcountItemClickListener implements AdapterView.OnItemClickListener {

    final SsAroundAcountActivity activity;

    SsAroundAcountItemClickListener(SsAroundAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes activity.accounts directly, so the list rows must be in the
        // same order as that list. The entry's kxId is what openContactDetail receives.
        GetAroundAcountResponse.GetAroundAcountResponseData data = activity.accounts.get(position);
        Logger.log("Test", "AroundAcountList -->>"+"aroundAcountData" + data.toString());
        activity.openContactDetail(data.getKxId());
    }

}
