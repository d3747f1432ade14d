/*
 * Runnable that shows the small floating window, using the context, layout resource and view id
 * held by the callback's service.
 */
package com.renralin.floatwindow;

class ShowSmallViewRunnable implements Runnable {
    final FloatWindowService.ServiceCallback task;

    ShowSmallViewRunnable(FloatWindowService.ServiceCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        FloatWindowManager.getInstance(task.service.context).showSmallView(task.service.context, task.service.layoutId, task.service.viewId);
    }
}
