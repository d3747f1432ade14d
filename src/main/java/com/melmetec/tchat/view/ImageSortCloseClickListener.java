/*
 * Closes the owner's popup window on any click of the view it is set on, with no further check.
 */
package com.melmetec.tchat.view;

import android.view.View;

/**
* 点击关闭弹出窗口的事件处理对象
*    
*/
class ImageSortCloseClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   ImageSortCloseClickListener(PopupManager owner) {
      this.owner = owner;
   }
   @Override
   public void onClick(View view) {
      //直接关闭
      owner.closePopupWindow();
   }
}
