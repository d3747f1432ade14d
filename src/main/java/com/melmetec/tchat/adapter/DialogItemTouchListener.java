/*
 * Gives a dialog menu row a pressed background and text color while touched and restores both on
 * release or cancel. The row position goes to the adapter's handler only on release.
 */
package com.melmetec.tchat.adapter;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.galretro.yunkangservice.R;

class DialogItemTouchListener implements View.OnTouchListener {
    final DialogAdapter adapter;
    private final DialogAdapter.MenuViewHolder holder;
    private final int position;

    DialogItemTouchListener(DialogAdapter adapter, DialogAdapter.MenuViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.selectedLayout.setBackgroundResource(R.drawable.left_list_hover);
                holder.nameView.setTextColor(adapter.context.getResources().getColor(R.color.dialog_font_dj_color));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                holder.selectedLayout.setBackgroundResource(R.drawable.left_list_sel);
                holder.nameView.setTextColor(adapter.context.getResources().getColor(R.color.main_left_color));
                // The message is built for both UP and CANCEL, but it is sent only on UP with a
                // handler present.
                Message msg = new Message();
                msg.obj = position;
                // what and obj both carry the position; for example, row position 2 arrives as
                // what 2 and obj Integer 2.
                msg.what = position;
                if (event.getAction() == MotionEvent.ACTION_UP && adapter.handler != null) {
                    adapter.handler.sendMessage(msg);
                }
                break;
        }
        // Returning true consumes the whole gesture, so no separate click listener on the view
        // fires.
        return true;
    }
}
