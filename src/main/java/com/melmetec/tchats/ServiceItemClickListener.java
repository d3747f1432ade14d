/*
 * Moves the tapped service from addableServices to the end of displayedServices, setting its type
 * to 1. It then refreshes both adapters and sets isDirty so the activity knows the lists changed.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.http.bean.YkServices;

/**
 * 点击可添加的服务，将其移入已显示的服务列表
 */
class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final ManageYKServiceActivity activity;

    ServiceItemClickListener(final ManageYKServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YkServices service = activity.addableServices.get(position);
        service.setService_type(1);

        activity.addableServices.remove(service);
        activity.displayedServices.add(service);
        // Both adapters are notified after the move, so each list shows the change.
        activity.addServiceAdapter.notifyDataSetChanged();
        activity.dragAdapter.notifyDataSetChanged();

        activity.isDirty = true;
    }
}
