/* Stand-in for Baidu's location SDK: one position fix of the device. */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(android.location.Location fix) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
