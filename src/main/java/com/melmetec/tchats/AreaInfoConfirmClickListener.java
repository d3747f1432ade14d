/*
 * Confirm-button handler for SsModifyAreaInfoActivity that returns the located position text as
 * the "position" extra with RESULT_OK and closes the activity.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AreaInfoConfirmClickListener implements View.OnClickListener {
    final SsModifyAreaInfoActivity activity;

    AreaInfoConfirmClickListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While the static located flag is false, a click does nothing and the activity stays
        // open.
        if (SsModifyAreaInfoActivity.located) {
            Intent intent = new Intent();
            intent.putExtra("position", this.activity.locationText.getText().toString());
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
        }
    }
}
