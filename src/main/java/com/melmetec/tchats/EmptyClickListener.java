/*
 * Click listener whose onClick body is empty, so clicks on its view have no effect.
 */
package com.melmetec.tchats;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MessageInfoActivity activity;

    EmptyClickListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
