/*
 * Stand-in for the analytics and online-parameter service (outside code, not served by any
 * registry here). Analytics calls only log. The online parameters stand for what the service
 * would send: a JSON object (key -> string) in the file online_config.json of the app's files
 * folder.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	public static final String CONFIG_FILE = "online_config.json";

	private static UmengOnlineConfigureListener listener;
	/** the parameters last handed to the listener */
	private static String handedOn;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void setSessionContinueMillis(long millis) {
		Log.d(TAG, "setSessionContinueMillis " + millis);
	}

	public static void onError(Context context) {
		Log.d(TAG, "onError");
	}

	public static void setAutoLocation(boolean auto) {
		Log.d(TAG, "setAutoLocation " + auto);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event, Map<String, String> attributes) {
		Log.d(TAG, "onEvent " + event + " " + attributes);
	}

	public static synchronized void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
		handedOn = null;
	}

	/** Hands the parameters to the listener when they differ from those it last got. */
	public static void updateOnlineConfig(Context context) {
		JSONObject params = read(context);
		UmengOnlineConfigureListener target;
		synchronized (MobclickAgent.class) {
			if (params == null || listener == null || params.toString().equals(handedOn)) {
				return;
			}
			handedOn = params.toString();
			target = listener;
		}
		target.onDataReceived(params);
	}

	/** The value of key, or "" when the file or the key is missing. */
	public static String getConfigParams(Context context, String key) {
		JSONObject params = read(context);
		return params == null ? "" : params.optString(key, "");
	}

	private static JSONObject read(Context context) {
		File file = new File(context.getFilesDir(), CONFIG_FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8");
			StringBuilder s = new StringBuilder();
			while (scanner.hasNextLine()) {
				s.append(scanner.nextLine());
			}
			scanner.close();
			return new JSONObject(s.toString());
		} catch (Exception e) {
			Log.w(TAG, "unreadable " + CONFIG_FILE, e);
			return null;
		}
	}
}
