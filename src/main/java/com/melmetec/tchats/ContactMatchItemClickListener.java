package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import java.util.List;

/**
 * Opens the page of a tapped phone contact match. Taps beyond the adapter's data are ignored.
 */
class ContactMatchItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationMessageSearchActivity activity;

    ContactMatchItemClickListener(ConversationMessageSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ContectMatchModel> contectMatchList = activity.phoneAdapter.getContacts();
        if (contectMatchList != null
                && position < contectMatchList.size()) {
            ContectMatchModel matchModel = contectMatchList.get(position);
            // In mode 0 the row at position 3 is a "see more" entry that calls openSearchMore(3) instead
            // of opening the phone contact's page. Other modes open every row.
            if (activity.mode == 0) {
                //查看更多
                if (position == 3) {
                    activity.openSearchMore(3);
                } else {
                    activity.openPhoneContactDetail(matchModel);
                }
            } else {
                activity.openPhoneContactDetail(matchModel);
            }
        }
    }
}
