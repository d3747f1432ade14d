/*
 * Reuses the contact detail screen for a friend request: after the base listeners are bound it
 * shows only the add button, relabelled to agree to the request, and hides the title bar's right
 * side, the send area and the remark area.
 */
package com.melmetec.tchats;

import android.view.View;

import com.galretro.yunkangservice.R;

public class SsNewFriendDetailActivity extends SsBaseContactDetailActivity {
    @Override
    protected void bindListeners() {
        super.bindListeners();        
        
        addContactButton.setVisibility(View.VISIBLE);
        titleBar.setRightHidden();
        sendLayout.setVisibility(View.GONE);
        remarkContainer.setVisibility(View.GONE);
        addContactButton.setText(R.string.cotact_detail_agreeapply);
        
        // Set after super.bindListeners, so this is the listener the button keeps.
        addContactButton.setOnClickListener(new NewFriendDetailClickListener(this));
        
    }    
}
