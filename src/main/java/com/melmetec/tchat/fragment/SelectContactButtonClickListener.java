/*
 * Routes clicks from the selection page's buttons to the fragment. Either back control closes the
 * selection pages, the confirm button triggers onConfirmClick, and any other view id is ignored.
 */
package com.melmetec.tchat.fragment;

import android.view.View;

import com.galretro.yunkangservice.R;

/**
 * Button on click listener
 * 
 */
class SelectContactButtonClickListener implements View.OnClickListener {
    
    final SelectContactWithOrgListFragment fragment;
    
    SelectContactButtonClickListener(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
            
            switch (v.getId()) {
            // The back icon and the back text share one action.
            case R.id.btn_back:
            case R.id.txt_back:
                this.fragment.closeSelectionPages();
                break;
            case R.id.btn_ok:
                this.fragment.onConfirmClick();
                break;
            }
        }

}
