/*
 * Location callback that starts a new LocationSaveThread for each located position, so the save
 * request with the captured member id runs off the callback's thread.
 */
package com.melmetec.tchat.fragment;

import com.baidu.location.BDLocation;
import com.melmetec.tchat.http.ss.tools.LocationTools;

class LocationSaveCallback implements LocationTools.LocationCallback{

	private final String memberId;
	final SsIndexFragment ssIndexFragment;

	LocationSaveCallback(SsIndexFragment ssIndexFragment,String memberId) {
		this.ssIndexFragment = ssIndexFragment;
		this.memberId = memberId;
	}

	@Override
	public void onLocationLocated(BDLocation location) {
		LocationSaveThread saveThread = new LocationSaveThread(this, location, memberId);
		saveThread.start();
	}
}
