/*
 * Click listener that posts what 1 to a handler and then closes the owner's popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 处理点击按钮时的事件：发送what为1的消息并关闭弹出窗口
 */
class SendOneClickHandler implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final Handler handler;
   SendOneClickHandler(PopupManager owner, Handler handler) {
      this.owner = owner;
      this.handler = handler;
   }
   @Override
   public void onClick(View view) {
	   //new一个消息，用于发送
      Message msg = new Message();
      // Receivers tell this button apart from others by the value 1, not by the sender.
      msg.what = 1;
      //把消息发送出去
      handler.sendMessage(msg);
      //关闭弹出窗口
      owner.closePopupWindow();
   }
}
