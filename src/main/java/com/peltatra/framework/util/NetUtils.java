/*
 * Reports connectivity by scanning each network the system knows for one in the CONNECTED state.
 */
package com.peltatra.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * True when any network is connected.
	 */
	public static boolean isConnectedToInternet(Context context) {
		NetworkInfo[] info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		// A null array counts as offline.
		if (info != null) {
			for (int i = 0, l = info.length; i < l; i++) {
				// Only CONNECTED counts; a network still connecting does not.
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
