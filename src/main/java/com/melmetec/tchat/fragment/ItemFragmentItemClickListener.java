/*
 * Opens the web page for the tapped health item, looking up its URL in the fragment's healthInfos
 * at the clicked position and passing "0" as the first argument.
 */
package com.melmetec.tchat.fragment;

import android.view.View;
import android.widget.AdapterView;


/**
 * Health information list item click listener
 *
 */
class ItemFragmentItemClickListener implements AdapterView.OnItemClickListener {
    
    final ItemFragment fragment;
    
    ItemFragmentItemClickListener(ItemFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes healthInfos directly, so the list must show healthInfos in the same
        // order with no header rows; otherwise the wrong item opens or an
        // IndexOutOfBoundsException is thrown.
        fragment.openWebPage("0", this.fragment.healthInfos.get(position).getUrl());
    }
}
