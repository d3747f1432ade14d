/*
 * Runnable that asks the loader's adapter to redraw its list, so that refreshed contact details
 * appear.
 */
package com.melmetec.tchats.video;

class ContactInfoRefreshTask implements Runnable {
	final MemberInfoLoader owner;

	ContactInfoRefreshTask(MemberInfoLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
