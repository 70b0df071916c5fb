/*
 * Holds per-install device data and counters kept in the default SharedPreferences, and prepares a
 * cache folder at Android/<package> under external storage. The constructor creates that folder,
 * setting the path to null if it cannot, and calls getUDID. On first run getUDID stores a random
 * UUID together with the install time. Getters read fixed preference keys with fixed defaults, and
 * setters write and commit one key each.
 */
package com.peltatra.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.UUID;

public class Configuration {
	/**
	 * Static, so the first UDID loaded is shared by every instance in the process.
	 */
	protected static String udid = null;
	protected String cacheRootPath = "";

	protected int firmwareVersion = 0;

	protected SharedPreferences prefs = null;

	public Configuration(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		File dir = Environment.getExternalStorageDirectory();
		cacheRootPath = dir.getPath() + File.separator + "Android"
				+ File.separator + context.getPackageName();
		try {
			// If getUDID or the SDK parse throws, the catch only sets firmwareVersion to 0, and
			// the cache path keeps whatever value it had.
			if (!createCacheDirs())
				cacheRootPath = null;
			getUDID();
			firmwareVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			firmwareVersion = 0;
		}
	}

	/**
	 * True when the folder already exists or mkdirs creates it, false otherwise.
	 */
	private boolean createCacheDirs() {
		File cacheDir;
		try {
			cacheDir = new File(cacheRootPath);
			if (!cacheDir.exists())
				return cacheDir.mkdirs();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public long getInstallTimestamp() {
		// Returns -1 until getUDID has stored the first-run time.
		return prefs.getLong("installTime", -1l);
	}

	public String getCacheRootPath() {
		return cacheRootPath;
	}

	public String getUDID() {
		if (udid != null) {
			return udid;
		} else {
			String udid = prefs.getString("udid", null);
			if (udid == null) {
				SharedPreferences.Editor editor = prefs.edit();
				udid = UUID.randomUUID().toString();
				editor.putString("udid", udid);

				// Written only together with a new UUID, so it records the first launch.
				long installTime = System.currentTimeMillis();
				editor.putLong("installTime", installTime);
				// commit writes synchronously, so both keys are stored before the id is returned.
				editor.commit();
			}
			Configuration.udid = udid;
			return udid;
		}

	}

	public static String getClientModel() {
		return Build.MODEL;
	}

	public int getAppStarts() {
		return prefs.getInt("appStarts", 0);
	}

	/**
	 * @return Android device name
	 */
	public String getClientDevice() {
		return Build.MODEL + " - " + Build.PRODUCT;
	}

	/**
	 * @return Android device build number
	 */
	public String getClientDeviceBuild() {
		return Build.FINGERPRINT;
	}

	/**
	 * @return Android system firmware version number
	 */
	public String getClientDeviceSystemVersion() {
		return Build.VERSION.SDK;
	}

	public void incrementAppStarts() {
		SharedPreferences.Editor editor = prefs.edit();
		// A missing key reads as 0, so the first call stores 1.
		editor.putInt("appStarts", getAppStarts() + 1);
		editor.commit();
	}

	/**
	 * last notification Id
	 */
	public int getLastNotifyId() {
		return prefs.getInt("notify_last_id", -1);
	}

	public void setLastNotifyId(String id) {
		SharedPreferences.Editor editor = prefs.edit();
		// Only the hashCode of the id is kept, so callers must compare against id.hashCode(); the
		// value is -1 when unset.
		editor.putInt("notify_last_id", id.hashCode());
		editor.commit();
	}

	/**
	 * last notification time
	 */
	public long getLastNotificationTime() {
		return prefs.getLong("notify_last_time", -1l);
	}

	public void setLastNotificationTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("notify_last_time", time);
		editor.commit();
	}
	/**
	 * last receive push message time
	 */
	public void setLastNotificationTimeString(String time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("push_lasttime", time);
		editor.commit();
	}
	/**
	 * last receive push message time
	 */
	public String getLastNotificationTimeString() {
		// Kept as a string; an unset value reads as the text "-1".
		return prefs.getString("push_lasttime", "-1");
	}
	
	public int getNotificationCount() {
		return prefs.getInt("notify_count", 0);
	}

	public void setNotificationCount(int count) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("notify_count", count);
		editor.commit();
	}

	/**
	 * image ad version
	 */
	public int getImageAdVersion() {
		return prefs.getInt("image_version", -1);
	}

	public void setImageAdVersion(int imageVersion) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("image_version", imageVersion);
		editor.commit();
	}

	public long getLastUpdateJsonTime() {
		return prefs.getLong("json_update_time", -1);
	}

	public void setLastUpdateJsonTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("json_update_time", time);
		editor.commit();
	}

}
