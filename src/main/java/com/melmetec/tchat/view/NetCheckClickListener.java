/*
 * Click listener that closes the owner's popup unless DateUtils.isFastDoubleClick() reports a fast
 * repeat click.
 */
package com.melmetec.tchat.view;

import android.view.View;

import com.melmetec.tchat.util.DateUtils;

class NetCheckClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   NetCheckClickListener(PopupManager owner) {
      this.owner = owner;
   }
   @Override
   public void onClick(View view) {
	  boolean fastClick = DateUtils.isFastDoubleClick();
	      // When the click is flagged, nothing happens and the popup stays open.
	      if(!fastClick){
	    	  owner.closePopupWindow();
	      }
      
   }
}
