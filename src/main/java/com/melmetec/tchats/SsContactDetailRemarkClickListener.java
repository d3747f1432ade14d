/*
 * Opens the remark editor for the shown contact. The editor is prefilled with the current remark,
 * or the nickname when the remark is empty, and receives the user id as "id". With no contact info
 * loaded, nothing starts.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchats.ss.SsSetContactRemarkActivity;
import com.galretro.yunkangservice.R;

class SsContactDetailRemarkClickListener implements View.OnClickListener
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailRemarkClickListener(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SsSetContactRemarkActivity.class);
        // The intent is built before this check but is used only inside it.
        if (activity.contactInfo != null)
        {
            if (!TextUtils.isEmpty(activity.contactInfo.getRemark()))
            {
                intent.putExtra("remark", activity.contactInfo.getRemark());
            }
            else
            {
                intent.putExtra("remark", activity.contactInfo.getNickName());
            }
            intent.putExtra("id", activity.contactInfo.getUserId());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
