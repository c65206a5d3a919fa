/* Stand-in for Baidu's location SDK (its servers, key and native code can't be had here). */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
