package com.melmetec.tchats.video;

/**
 * Posted through runOnUiThread so the adapter is notified on the UI thread.
 */
class AdapterRefreshTask2 implements Runnable {
	final MemberInfoLoader owner;

	AdapterRefreshTask2(MemberInfoLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
