/*
 * On every touch of the view it is attached to, asks the fragment to create its empty view, then
 * returns false so the touch still reaches the view's own handling.
 */
package com.melmetec.tchat.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for select contact list
 *
 */
class SelectContactTouchListener implements View.OnTouchListener {

    final SelectContactWithOrgListFragment fragment;
    
    SelectContactTouchListener(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every motion event, including each move, not only the first touch.
        this.fragment.createEmptyView();
        return false;
    }

}
