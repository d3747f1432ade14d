/*
 * Handles taps on the list of selected contacts. The tapped contact goes to updateSelection with
 * false, the confirm button is refreshed in video call and meeting modes, and the list then
 * scrolls to the item just before the tapped one.
 */
package com.melmetec.tchat.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.galretro.yunkangservice.R;

/**
 * Select contact list item click listener
 *
 */
class SelectContactItemClickListener implements AdapterView.OnItemClickListener {

    final SelectContactWithOrgListFragment fragment;
    
    SelectContactItemClickListener(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from selectedContactsAdapter at the click position, so the clicked list
        // must be backed by that adapter.
        ContactBaseInfor info = (ContactBaseInfor) this.fragment.selectedContactsAdapter.getItems().get(position);
        this.fragment.logTrace("[mIconListItemClickListener] -- position : " + position 
                    + ", info :" + info);
        // updateSelection runs first so the selectedMap size read below already reflects this tap.
        this.fragment.updateSelection(false, info);
        // Only these two modes show a count on the confirm button; other modes leave it untouched.
        if(this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_VIDEO_CALL || this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_MEETING) {
            if(this.fragment.selectedMap.size() > 0) {
                this.fragment.confirmButton.setClickable(true);
                this.fragment.confirmButton.setEnabled(true);
                this.fragment.confirmButton.setTextColor(fragment.context.getResources().getColor(R.color.white));
                if(this.fragment.fromAppointActivity) {
                    // With three selected contacts, for example, the label becomes the fixed text
                    // followed by "(3)". fromAppointActivity picks which of the two fixed texts is
                    // used.
                    this.fragment.confirmButton.setText("确定(" + this.fragment.selectedMap.size() + ")");
                } else {
                    this.fragment.confirmButton.setText("呼叫(" + this.fragment.selectedMap.size() + ")");
                }
            } else {
                // With nothing selected, the count is dropped and the button is disabled and
                // coloured R.color.huise, so an empty selection cannot be confirmed.
                if(this.fragment.fromAppointActivity) {
                    this.fragment.confirmButton.setText("确定");
                } else {
                    this.fragment.confirmButton.setText("呼叫");
                }
                this.fragment.confirmButton.setEnabled(false);
                this.fragment.confirmButton.setClickable(false);
                this.fragment.confirmButton.setTextColor(fragment.context.getResources().getColor(R.color.huise));
            }
        }
        
        // Steps back one position. A tap at position 0 gives -1 and the bounds check skips
        // scrolling, while a tap at position 4 selects 3 if the adapter holds more than three
        // items.
        int newPos = position - 1;
        if (newPos >= 0 && newPos < this.fragment.selectedContactsList.getAdapter().getCount()) {
            this.fragment.selectedContactsList.setSelection(newPos);
        }
    }
}
