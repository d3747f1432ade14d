/*
 * Remove button for one row of the address adapter. It keeps the row position it was created with
 * and passes it to the activity's toggleAddress on click.
 */
package com.melmetec.tchats;

import android.view.View;

class SelectMeetingAddressRemoveClickListener implements View.OnClickListener
{
    final SelectMettingAddressActivity.AddressAdapter holder;

    private final int position;

    SelectMeetingAddressRemoveClickListener(SelectMettingAddressActivity.AddressAdapter holder, int position)
    {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        holder.activity.toggleAddress(position);
    }
}
