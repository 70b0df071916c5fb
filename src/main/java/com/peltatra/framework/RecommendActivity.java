/*
 * Shows a full-screen dialog that recommends another app, configured by a "recommend_params"
 * string from the analytics SDK's online parameters. onCreate parses that string into a map,
 * checks it with validateParams, and rate-limits the dialog with isShow using shared preferences.
 * Only then does it fill the layout and load the icon, either downloading it on a background
 * thread with ImageLoader or decoding the cached copy with setImageBitmap. Fields set in onCreate
 * (prefs, icon, mImageLocation, mExtension) are read later by both loaders, so they must be
 * assigned before either one starts.
 */
package com.peltatra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peltatra.framework.util.Resources;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecommendActivity extends BaseActivity {
	
	/**
	 * Base name of the cached icon file in the cache root. The extension is appended from the icon
	 * URL.
	 */
	String mFileName = "recommend_ad";
	/**
	 * Name that downloads are written under. The file is renamed to mFileName only after the whole
	 * body is saved.
	 */
	String mTempName = "recommend_temp";
	String mImageLocation;
	String mExtension;
	String mPackageName;
	/**
	 * Minimum gap between shows, in seconds (6 h = 21600). validateParams may override it.
	 */
	private int showInterval = 6 * 60 * 60;
	/**
	 * Maximum shows per calendar day. resetCount zeroes the stored count when the day changes.
	 */
	private int showCount = 5;
	SharedPreferences prefs;
	
	boolean toFetchAndSet = false;
	
	/**
	 * Day key (yyyyMMdd) that resetCount compares to tell whether the last show was on an earlier
	 * day.
	 */
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	
	public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }
	
	public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(".");
        int lastSeparator = indexOfLastSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }
	
	/**
	 * Takes the later of '/' and '\\', so both path styles work. Returns -1 when neither is
	 * present.
	 */
	public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf('/');
        int lastWindowsPos = filename.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }
	
	public boolean isConnectedToInternet() {
        NetworkInfo[] info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        if (info != null) {
            for (int i = 0, l = info.length; i < l; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

	private ImageView icon;
	
	/**
	 * Decodes the cached icon on the calling thread, which may be the ImageLoader thread. The view
	 * update is posted to the icon so it runs on the UI thread. If the file is missing or cannot
	 * be decoded, the icon is left unchanged.
	 */
	private void setImageBitmap() {
		if (icon != null) {
			File cacheFile = new File(app.getConfiguration().getCacheRootPath(), mFileName + "." + mExtension);
			if (cacheFile.exists()) {
				try {
					final Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
					if (bitmap != null) {
						icon.post(new Runnable() {
							
							@Override
							public void run() {
								icon.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Parses a string of "{key=value}" groups into a map.
	 */
	public Map<String, String> parse(String str) {
		// Example: "{a=1}{ b = 2 }{junk}" yields {a=1, b=2}. A group with no '=', or with '='
		// first, is skipped.
		Map<String, String> map = new HashMap<String, String>();
		
		if (str == null || "".equals(str.trim())) {
			return map;
		}
		str = str.trim();
		while (true) {
			int startIndex = str.indexOf('{');
			if (startIndex < 0) break;
			int endIndex = str.indexOf('}');
			if (endIndex <= 0) break;
			String tmp = str.substring(startIndex + 1, endIndex);
			if (tmp != null && tmp.indexOf("=") > 0) {
				int pos = tmp.indexOf("=");
				String k = tmp.substring(0, pos).trim();
				// The split is at the first '=', so "{u=x=y}" maps u to "x=y".
				String v = tmp.substring(pos + 1).trim();
				map.put(k, v);
			}
			
			// Drops the consumed group so the next loop finds the following '{'.
			str = str.substring(endIndex + 1);
		}
		return map;
	}
	
	/**
	 * Used as a set of package names. If any of them is installed, the dialog is suppressed. The
	 * field is not cleared between validateParams calls.
	 */
	Map<String, String> filterPackages = new HashMap<String, String>();
	
	/**
	 * Returns false unless app_title, app_desc, app_url and app_icon are all non-empty and no
	 * filtered package is installed. As a side effect it also sets showInterval and showCount.
	 */
	public boolean validateParams(Map<String, String> params) {
		if (params == null) {
			return false;
		}
		if (TextUtils.isEmpty(params.get("app_title"))) {
			return false;
		}
		if (TextUtils.isEmpty(params.get("app_desc"))) {
			return false;
		}
		if (TextUtils.isEmpty(params.get("app_url"))) {
			return false;
		}
		if (TextUtils.isEmpty(params.get("app_icon"))) {
			return false;
		}
		// 过滤包名
		if (!TextUtils.isEmpty(params.get("filter_packages"))) {
			String str = params.get("filter_packages");
			String[] pkgs = TextUtils.split(str, ",");
			if (pkgs != null) {
				for (String pkg : pkgs) {
					if (!TextUtils.isEmpty(pkg)) {
						filterPackages.put(pkg, pkg);
					}
				}
			}
		}
		String url = params.get("app_url");
		if (url.startsWith("market://details?id=")) {
			// A market URL's target package is filtered too, so the dialog is not shown for an app
			// that is already installed.
			String pkg = url.substring("market://details?id=".length());
			filterPackages.put(pkg, pkg);
		}
		
		for (String pkg : filterPackages.values()) {
			try {
				// getInstallerPackageName throws IllegalArgumentException for a package that is
				// not installed. A normal return therefore means the package is present, and the
				// dialog is rejected.
				getPackageManager().getInstallerPackageName(pkg);
				return false;
			} catch (IllegalArgumentException e) {
				Log.d("Validate Package", e.getMessage());
			}
		}
		if (!TextUtils.isEmpty(params.get("show_interval"))) {
			try {
				// For example, "3600" allows one show per hour. A non-numeric value restores the
				// 6-hour default.
				showInterval = Integer.parseInt(params.get("show_interval").trim());
			} catch (NumberFormatException e) {
				showInterval = 6 * 60 * 60;
			}
		}
		if (!TextUtils.isEmpty(params.get("show_count"))) {
			try {
				showCount = Integer.parseInt(params.get("show_count").trim());
			} catch (NumberFormatException e) {
				showCount = 5;
			}
		}

		return true;
	}
	
	/**
	 * If the stored last-show time falls on a different day than today, the count is zeroed and
	 * the time set to -1. A t of -1 means never shown, and nothing is reset.
	 */
	private void resetCount(long t) {
		if (t > 0) {
			try {
				String lastDay = format.format(new Date(t));
				String todayStr = format.format(new Date());
				if (!todayStr.equals(lastDay)) {
					Editor edit = prefs.edit();
					edit.putInt("recommend_count", 0);
					edit.putLong("recommend_last", -1);
					edit.commit();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Example: interval 21600 s, last show 5 hours ago. The gap is 18000000 ms, below 21600000, so
	 * it returns false. Note that t is read before resetCount, so the gap is still measured from
	 * the earlier show even after a day change.
	 */
	private boolean isShow() {
		long t = prefs.getLong("recommend_last", -1);
		resetCount(t);
		
		int cnt = prefs.getInt("recommend_count", 0);
		long now = System.currentTimeMillis();
		
		// Multiplying by 1000L makes the product a long, so large intervals do not overflow int.
		if (now - t > showInterval * 1000L && cnt < showCount) {
			Editor edit = prefs.edit();
			// The show is recorded here, when it is allowed, before any view is built.
			edit.putLong("recommend_last", now);
			edit.putInt("recommend_count", ++cnt);
			edit.commit();
			return true;
		}
		return false;
	}
	
	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// requestWindowFeature must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		MobclickAgent.setDebugMode(true);         // 打开debug模式
		MobclickAgent.updateOnlineConfig(this);	  // 更新sdk的在线参数功能
		
		// This may be null or empty before the online config arrives. parse then returns an empty
		// map, validation fails, and the activity finishes.
		String paramsStr = MobclickAgent.getConfigParams(this, "recommend_params");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		final Map<String, String> recommendParams = parse(paramsStr);
		DEBUG.debug("params:" + recommendParams);
		
		if (!validateParams(recommendParams)) {
			finish();
			return;
		}
		
		// Runs after validation, so a rejected config never uses up a show from the daily count.
		if (!isShow()) {
			finish();
			return;
		}
		
		// The hash of the icon URL marks which icon is cached; ImageLoader stores it once the icon
		// is saved. A changed URL triggers a fresh download, and the default -1 forces one on
		// first run.
		int hashCode = prefs.getInt("recommend_hashcode", -1);
		int currentHashCode = recommendParams.get("app_icon").hashCode();
		DEBUG.debug("hashCode:" + hashCode + "," + "currentHashCode:" + currentHashCode);
		if (hashCode != currentHashCode) {
			toFetchAndSet = true;
		} else {
			toFetchAndSet = false;
		}
		
		setContentView(Resources.getLayout(this, "common_dialog_recommend"));
		TextView title = (TextView) findViewById(Resources.getId(this, "r_dlg_title"));
		TextView desc = (TextView) findViewById(Resources.getId(this, "r_dlg_desc"));
		
		icon = (ImageView) findViewById(Resources.getId(this, "r_dlg_icon"));
		ImageView download = (ImageView) findViewById(Resources.getId(this, "r_dlg_download"));
		ImageView cancel = (ImageView) findViewById(Resources.getId(this, "r_dlg_cancel"));
		
		String title_str = recommendParams.get("app_title");
		String desc_str = recommendParams.get("app_desc");
		
		mImageLocation = recommendParams.get("app_icon");
		// The same extension names both the temp file and the cache file. Loader and reader must
		// agree on it.
		mExtension = getExtension(mImageLocation);
		mPackageName = getPackageName(); 
		
		title.setText(title_str);
		desc.setText(desc_str);
		
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recommendParams.get("app_url")));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (toFetchAndSet) {
			// The network fetch runs off the main thread. The result reaches the view through
			// setImageBitmap's post.
			new Thread(new ImageLoader()).start();
		} else {
			setImageBitmap();
		}
	}
	
	private class ImageLoader implements Runnable {

		@Override
		public void run() {
			HttpURLConnection hc = null;
			try {
				URL url = new URL(mImageLocation);

				hc = (HttpURLConnection) url.openConnection();
				hc.setConnectTimeout(5000);

				InputStream in = new DataInputStream(new BufferedInputStream(hc.getInputStream()));
                String configFileDir = app.getConfiguration().getCacheRootPath();
                // Writes into the temp name, so a failed download never replaces an existing
                // cached icon.
                FileOutputStream fileOutputStream = new FileOutputStream(configFileDir + File.separator + mTempName + "." + mExtension);
                byte[] bufTemp = new byte[1024];
                int size = 0;
                while ((size = in.read(bufTemp)) != -1) {
                    fileOutputStream.write(bufTemp, 0, size);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                in.close();
                
                try {
                	File toRename = new File(configFileDir, mTempName + "." + mExtension);
                	toRename.renameTo(new File(configFileDir, mFileName + "." + mExtension));
                	Editor edit = prefs.edit();
                	// The URL hash is stored only after the rename. The next launch then trusts
                	// the cache and skips the download.
                	edit.putInt("recommend_hashcode", mImageLocation.hashCode());
                	edit.commit();
                	
                	setImageBitmap();
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the connection whether the download succeeded or threw.
				if (hc != null) {
					hc.disconnect();
				}
			}
		}
		
	}

}
