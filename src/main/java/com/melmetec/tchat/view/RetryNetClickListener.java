/*
 * Click listener that stops the player and then tears down the popup's visual state. It passes
 * true to stop when the network is available, or false along with a toast when it is not.
 * Afterwards it closes the popup.
 */
package com.melmetec.tchat.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.melmetec.tchat.transfer.AudioPlayer;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

class RetryNetClickListener implements View.OnClickListener {
   @SuppressWarnings("unused") final PopupManager owner;
   private final AudioPlayer player;
   private final RelativeLayout layout;
   private final View view;
   RetryNetClickListener(PopupManager owner, AudioPlayer player, 
		   RelativeLayout layout, View popupView) {
      this.owner = owner;
      this.player = player;
      this.layout = layout;
      this.view = popupView;
   }
   @Override
   public void onClick(View v) {
	   //检测网络是否通
	   if(NetworkUtils.isNetworkAvailable(App.getContext())){
		   player.stop(true);
	   }else{
		   player.stop(false);
		   owner.showToast(App.getContext(), App.getContext().getResources().getString(R.string.check_net_setting));
	   }
	   AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
	   if(anim != null){
		   // The rlvzt view's background is cleared only when the popup view contains it and the
		   // layout has a background.
		   if (view.findViewById(R.id.rlvzt) != null ) {
			   view.findViewById(R.id.rlvzt).setBackgroundResource(0);
		   }
		   anim.stop();
	   }
	   // This runs whether or not an animation drawable was found.
	   layout.clearAnimation();
      //关闭弹出窗口
      owner.closePopupWindow();
   }
}
