/*
 * Stand-in for the push-ad SDK that GameApplication.airpushClass names (an ad service, not
 * rebuilt here): each call only logs that it was asked.
 */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	private static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification " + test);
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}
}
