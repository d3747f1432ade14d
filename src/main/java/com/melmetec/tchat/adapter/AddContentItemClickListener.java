/*
 * Marks a dialog option as chosen and reports it: a click shows the row's success image, then
 * sends a new Message to the adapter's handler with the option index in arg1 and the matching
 * entry of adapter.items in obj.
 */
package com.melmetec.tchat.adapter;

import android.os.Message;
import android.view.View;

class AddContentItemClickListener implements View.OnClickListener {
    final AddContentDialogAdapter adapter;

    private final int position;
    private final AddContentDialogAdapter.ViewHolder holder;

    AddContentItemClickListener(AddContentDialogAdapter adapter, AddContentDialogAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {// 对话框适配器的选项点击事件处理
        holder.successImg.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.arg1 = position;
        msg.obj = adapter.items[position];// 传递对话框的选项数组
        adapter.handler.sendMessage(msg);
    }
}
