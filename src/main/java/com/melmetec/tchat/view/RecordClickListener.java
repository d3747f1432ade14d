/*
 * Click listener that ends a recording popup. If the recorder is idle, it stops the recorder and
 * closes the popup at once. Otherwise it asks for confirmation in a two-button popup.
 */
package com.melmetec.tchat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetec.tchat.transfer.AudioPlayer;
import com.galretro.yunkangservice.R;

class RecordClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final RelativeLayout layout;
   private final AudioPlayer recorder;
   private final Activity activity;
   private final View view;
   RecordClickListener(PopupManager owner, RelativeLayout layout, 
		   AudioPlayer recorder, Activity activity, View view) {
      this.owner = owner;
      this.layout = layout;
      this.recorder = recorder;
      this.activity = activity;
      this.view = view;
   }
   @SuppressLint("HandlerLeak") @Override
   public void onClick(View clicked) {
	   // The background animation is stopped first whenever one is present, whichever branch
	   // follows.
	   AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
	   if(anim != null){
		   anim.stop();
	   }
      //空闲状态时直接结束并关闭弹出窗口
         if(recorder != null && recorder.getState() == AudioPlayer.STATE_IDLE){
        	 if(recorder != null){
        		 recorder.stop(false);
        	 } 
        	owner.closePopupWindow();
         }else{//否则弹出对话框，确认是否退出录音
			// A null recorder also takes this branch, so the confirmation popup appears.
			owner.showSystemPopupTwoTexts(activity, view,
					activity.getString(R.string.nosendrecoding), new Handler() {

						// This handler is created on the clicking thread and bound to that
						// thread's looper.
						@Override
						public void handleMessage(Message msg) {
							// 101 is the right button, "exit recording"; cancel keeps recording.
							if (msg.what == 101 && recorder != null) {
								recorder.stop(false);
							}
							// Closing runs for any message, so cancel also closes the popup but
							// leaves the recorder running.
							owner.closePopupWindow();

						}
					}, activity.getString(R.string.cancel), activity.getString(R.string.exitrecofing));
         }
      
   }
}
