/*
 * On tap, marks the row as chosen by showing its success image. It then sends the row position to
 * the adapter's handler as arg1 of a new Message.
 */
package com.melmetec.tchat.adapter;

import android.os.Message;
import android.view.View;

class CompanyEnterClickListener implements android.view.View.OnClickListener {
    final ChooseCompanyToEnterDialogAdapter adapter;
    private final ChooseCompanyToEnterDialogAdapter.ViewHolder holder;
    private final int position;

    CompanyEnterClickListener(ChooseCompanyToEnterDialogAdapter adapter, ChooseCompanyToEnterDialogAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.successImg.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.arg1 = position;
        // what keeps its default of 0, so the receiver has to read arg1 to get the position.
        adapter.handler.sendMessage(msg);
    }
}
