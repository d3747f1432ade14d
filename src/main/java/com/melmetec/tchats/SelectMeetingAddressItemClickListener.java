/*
 * Toggles an address in the meeting-address picker. A tapped address is added to or removed from
 * the selected set, the list redraws, and the finish button shows only while at least one address
 * is selected.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

class SelectMeetingAddressItemClickListener implements AdapterView.OnItemClickListener
{
    final SelectMettingAddressActivity activity;

    SelectMeetingAddressItemClickListener(SelectMettingAddressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The range check skips any position outside the current address list.
        if(position>=0&&position<activity.addresses.size()){
            String address = activity.addresses.get(position);
            if (activity.selectedAddresses.contains(address))
            {
                // Because address is a String, remove(Object) drops one matching entry rather than
                // removing by index.
                activity.selectedAddresses.remove(address);
            }
            else
            {
                activity.selectedAddresses.add(address);
            }
            activity.adapter.notifyDataSetChanged();
            activity.mTitlefinsh.setVisibility(activity.selectedAddresses.size() > 0 ? View.VISIBLE:View.GONE);
        }
    }
}
