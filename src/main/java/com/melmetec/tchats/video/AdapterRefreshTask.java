/*
 * Runnable that MemberInfoLoadTask posts to the UI thread to make its adapter redraw after a
 * member's fields were filled in.
 */
package com.melmetec.tchats.video;

class AdapterRefreshTask implements Runnable {
    final MemberInfoLoadTask owner;

    AdapterRefreshTask(MemberInfoLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
