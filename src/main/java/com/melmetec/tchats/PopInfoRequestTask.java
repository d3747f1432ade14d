/*
 * Runnable that queues a PopInfoRequest on HttpVolley, with PopInfoResponseCallback deciding
 * whether a pop-up web page is shown.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.PopInfoRequest;

class PopInfoRequestTask implements Runnable {
    final SsMainActivity activity;

    PopInfoRequestTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpVolley.addRequest(new PopInfoRequest(new PopInfoResponseCallback(this)).getRequest());
    }
}
