/*
 * Background thread that sends one SaveYkServiceRequest with the location and member id, passing
 * null as the third argument and not using the request's result here.
 */
package com.melmetec.tchat.fragment;

import com.baidu.location.BDLocation;
import com.melmetec.tchat.http.ss.request.SaveYkServiceRequest;

class LocationSaveThread extends Thread{
	final LocationSaveCallback locationCallback;
	private final BDLocation location;
	private final String memberId;


	LocationSaveThread(LocationSaveCallback locationCallback, BDLocation location, String memberId) {
		this.locationCallback = locationCallback;
		this.location = location;
		this.memberId = memberId;
	}

	@Override
	public void run() {
		new SaveYkServiceRequest(location, memberId, null).send();
	}
}
