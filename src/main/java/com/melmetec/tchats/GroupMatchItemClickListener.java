/*
 * Opens the detail page for a tapped group in the message search results, reading the rows from
 * activity.groupAdapter. A tap is ignored when the list is null or the position is at or beyond
 * its size.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.message.bean.GroupInfor;

import java.util.List;

class GroupMatchItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationMessageSearchActivity activity;

    GroupMatchItemClickListener(ConversationMessageSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<GroupInfor> groups = activity.groupAdapter.getGroups();
        // Example: with 3 groups, position 3 fails this check, so in mode 0 the see-more row only
        // reacts when the adapter holds at least 4 entries.
        if (groups != null && position < groups.size()) {
            GroupInfor matchModel = groups.get(position);
            // In mode 0 the row at position 3 is "see more" and calls openSearchMore(2). Other modes
            // open every row.
            if (activity.mode == 0) {
                //查看更多
                if (position == 3) {
                    activity.openSearchMore(2);
                } else {
                    activity.openGroupDetail(matchModel);
                }
            } else {
                activity.openGroupDetail(matchModel);
            }
        }
    }
}
