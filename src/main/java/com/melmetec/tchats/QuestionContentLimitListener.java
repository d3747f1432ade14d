/*
 * Called when the feedback content field reaches its length limit; shows the activity's toast with
 * the content-too-long message.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.view.LimitedEditext;
import com.galretro.yunkangservice.R;

class QuestionContentLimitListener implements LimitedEditext.OnLimitListener
{
    final QuestionFeedbackActivity activity;

    QuestionContentLimitListener(QuestionFeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLimitReached()
    {
        activity.toast(R.string.suggestion_feedback_content_more);
    }
}
