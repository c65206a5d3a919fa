/*
 * Wraps a LocationClient on the application context with one listener registered at construction;
 * startLocationClient begins delivering fixes to it and stopLocationClient ends them.
 */
package com.ev123.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** The device's position, handed to a BDLocationListener. */
public class Location {

	private final LocationClient client;

	public Location(Context context, BDLocationListener listener) {
		client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(listener);
	}

	public void startLocationClient() {
		client.start();
	}

	public void stopLocationClient() {
		client.stop();
	}
}
