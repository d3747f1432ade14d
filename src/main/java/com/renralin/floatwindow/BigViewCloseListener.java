/*
 * Click handler for the big floating window's back button: it asks the shared FloatWindowManager
 * to remove that window.
 */
package com.renralin.floatwindow;

import android.view.View;

class BigViewCloseListener implements View.OnClickListener {
    final FloatWindowBigView bigView;

    BigViewCloseListener(FloatWindowBigView bigView) {
        this.bigView = bigView;
    }

    @Override
    public void onClick(View view) {
        FloatWindowManager.getInstance(bigView.context).hideBigView();
    }
}
