/*
 * Reports connectivity as a string. Any connected active network counts, not only Wi-Fi, and no
 * active network gives "fail".
 */
package xt.crm.mobi.o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiUtil {

	/** "ok" when a network is connected. */
	public static String HttpTest(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? "ok" : "fail";
	}
}
