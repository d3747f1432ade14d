/*
 * List item handler for SsModifyAreaInfoActivity that records the tapped area and opens the city
 * popup for it, anchored at the tapped row.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

class AreaItemSelectListener implements AdapterView.OnItemClickListener {
    final SsModifyAreaInfoActivity activity;

    AreaItemSelectListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // areaName is set before the popup opens because AreaPopupItemClickListener later reads it
        // to build the returned position.
        this.activity.areaName = this.activity.areaNames.get(position).toString();
        this.activity.showCityPopup(v, this.activity.areaName);
    }
}
