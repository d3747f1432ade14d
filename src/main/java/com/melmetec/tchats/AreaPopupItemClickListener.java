/*
 * City popup item handler that joins the area chosen earlier with the tapped city into the
 * "position" result, then closes the popup and the activity.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AreaPopupItemClickListener implements AdapterView.OnItemClickListener {
    final SsModifyAreaInfoActivity activity;

    AreaPopupItemClickListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        String cityName = this.activity.cityNames.get(position);
        Intent intent = new Intent();
        // Area and city are separated by two spaces, so area "A" and city "B" give "A  B".
        intent.putExtra("position", this.activity.areaName + "  " + cityName);
        this.activity.setResult(Activity.RESULT_OK, intent);
        // The popup's window is dismissed before finish() so it does not outlive the activity's
        // window.
        this.activity.cityPopup.dismiss();
        this.activity.finish();
    }
}
