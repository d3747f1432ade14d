/*
 * Runnable that release queues on the worker thread 20 seconds out; running it sets
 * MonitorService.meetingActive to true.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.monitor.MonitorService;

class DelayedMonitorReset implements Runnable {
    final VideoUtils videoUtils;

    DelayedMonitorReset(VideoUtils videoUtils) {
        this.videoUtils = videoUtils;
    }

    @Override
    public void run() {
        MonitorService.meetingActive.set(true);
    }
}
