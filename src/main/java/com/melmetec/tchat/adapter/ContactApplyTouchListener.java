/*
 * Gives a contact-apply menu row a pressed look while it is touched. On release it sends the row
 * position to the adapter's handler as both what and obj.
 */
package com.melmetec.tchat.adapter;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.galretro.yunkangservice.R;

class ContactApplyTouchListener implements View.OnTouchListener {
    final ContactApplyPopAdapter adapter;
    private final ContactApplyPopAdapter.ViewHolder holder;
    private final int position;

    ContactApplyTouchListener(ContactApplyPopAdapter adapter, ContactApplyPopAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // DOWN shows the pressed style. UP and CANCEL restore it; only UP sends the message, so a
        // cancelled press does not send.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.selectLayout.setBackgroundResource(R.drawable.left_list_hover);
                holder.menuName.setTextColor(adapter.context.getResources().getColor(R.color.dialog_font_dj_color));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holder.selectLayout.setBackgroundResource(R.drawable.left_list_sel);
                holder.menuName.setTextColor(adapter.context.getResources().getColor(R.color.main_left_color));
                Message msg = new Message();
                // position is boxed to an Integer for obj, so a receiver can read either obj or
                // what.
                msg.obj = position;
                msg.what = position;
                // With no handler the style is still restored, but nothing is sent.
                if (adapter.handler != null && event.getAction() == MotionEvent.ACTION_UP) {
                    adapter.handler.sendMessage(msg);
                }
                break;
        }
        // Returning true consumes every event, including MOVE, which no case handles. As a result
        // the view's own click handling never runs.
        return true;
    }

}
