/*
 * Click listener for an image-picker popup. It acts on the current selection count and then always
 * closes the popup.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.util.ActivityLauncher;

class PickImageClickListener implements View.OnClickListener {
   @SuppressWarnings("unused")
   final PopupManager owner;
   private final Activity activity;
   private final Handler handler;
   
   PickImageClickListener(PopupManager owner, Activity activity, Handler handler) {
      this.owner = owner;
      this.activity = activity;
      this.handler = handler;
   }
   
   @Override
   public void onClick(View view) {
	   
	   //如果有选照片,执行发送图片，否则发送消息给handler
	   int count = ConfigData.getInstance().getSelectedCount();
	   // When one or more images are selected, an app-wide broadcast is sent and the handler gets
	   // nothing.
	   if (count > 0) {
		   ActivityLauncher.sendBroadcast(activity,  "com.melmetec.tchat.send.image.broadCast");
		   
	   } else {
			// With nothing selected, the handler receives what 1 instead.
			Message msg = new Message();
			msg.what=1;
			handler.sendMessage(msg);
	   }
      //关闭窗口
	   owner.closePopupWindow();
	}
}
