/*
 * Runnable that queues a GetFunAddrRequest on HttpVolley; FunAddrResponseCallback handles the
 * reply and stores the share addresses.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.GetFunAddrRequest;

class FunAddrRequestTask implements Runnable {
    final SsMainActivity activity;

    FunAddrRequestTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // run() only enqueues the request and returns without waiting for the reply.
        HttpVolley.addRequest(new GetFunAddrRequest(new FunAddrResponseCallback(this)).getRequest());
    }
}
