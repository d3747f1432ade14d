/*
 * Called when the feedback title field reaches its length limit; shows the activity's toast with
 * the title-too-long message.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.view.LimitedEditext;
import com.galretro.yunkangservice.R;

class QuestionTitleLimitListener implements LimitedEditext.OnLimitListener
{
    final QuestionFeedbackActivity activity;

    QuestionTitleLimitListener(QuestionFeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLimitReached()
    {
        activity.toast(R.string.suggestion_feedback_title_more);
    }
}
