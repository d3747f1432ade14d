/*
 * Runnable that, when run, shows a short toast of the given text using the picture viewer's
 * application context.
 */
package com.melmetec.tchats;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final PictureViewerActivity activity;

    private final String text;

    ToastRunnable(PictureViewerActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run()
    {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
