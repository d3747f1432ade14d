/*
 * Ends the user guide: a tap stores that the guide has been seen, opens WiWelcomeActivity and
 * closes the guide screen with a left-push transition.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.view.View;

import com.melmetec.tchat.util.AppPreferences;
import com.galretro.yunkangservice.R;

class GuideFinishClickListener implements View.OnClickListener {
    final UserGuideActicity activity;

    GuideFinishClickListener(UserGuideActicity acticity) {
        this.activity = acticity;
    }

    public void onClick(View v) {
        AppPreferences.saveUserGuide(true);
        Intent intent = new Intent(activity, WiWelcomeActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition follows finish at once because Android applies it only when it
        // is called right after startActivity or finish.
        activity.finish();
        // 加上切换动画
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
