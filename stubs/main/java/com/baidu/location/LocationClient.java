/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain device
 * service. It reads the device's last known position from Android's LocationManager (gps, then
 * network, then passive), names its province and city through Android's Geocoder where one is
 * present, and hands the fix to the registered listeners on the main thread: once, or every scan
 * span until stop(). With no position known, or no permission to read it, listeners get null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation readLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				fix = null;
			}
			if (fix != null) {
				int type = LocationManager.NETWORK_PROVIDER.equals(provider) ? BDLocation.TypeNetWorkLocation
						: BDLocation.TypeGpsLocation;
				String province = null, city = null, address = null;
				if (option.needAddress && Geocoder.isPresent()) {
					try {
						List<android.location.Address> found = new Geocoder(context).getFromLocation(
								fix.getLatitude(), fix.getLongitude(), 1);
						if (found != null && !found.isEmpty()) {
							province = found.get(0).getAdminArea();
							city = found.get(0).getLocality();
							address = found.get(0).getAddressLine(0);
						}
					} catch (Exception e) {
						// no address for this fix
					}
				}
				return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), province, city, address);
			}
		}
		return null;
	}
}
