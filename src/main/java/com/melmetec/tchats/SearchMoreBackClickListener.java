/*
 * Back button on the search-more screen. It finishes the activity on top of the app's activity
 * stack, then applies the push-left transition to this activity.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.galretro.yunkangservice.R;

class SearchMoreBackClickListener implements View.OnClickListener
{
    final SearchMoreActivity activity;

    SearchMoreBackClickListener(SearchMoreActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        ActivityStack.getInstance().finishCurrent();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
