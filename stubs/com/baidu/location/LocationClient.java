/*
 * Stand-in for Baidu's location SDK, which needs Baidu's servers, a key and ARM-only native code:
 * start() asks Android's LocationManager for updates and hands each fix on as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(android.location.Location fix) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation(fix));
		}
	}
}
