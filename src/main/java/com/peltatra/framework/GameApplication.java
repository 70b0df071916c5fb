package com.peltatra.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import com.peltatra.framework.data.GameItem;
import com.peltatra.framework.moreexchange.data.AppData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class GameApplication extends BaseApplication {
	/**
	 * Set to true by the exit dialog's yes button; ok and no leave it false.
	 */
	public static boolean exit = false;
	/** folder of downloaded icons, splash images, apks and saved json */
	public static String BITMAPCACHE;
	/** downloads in flight, keyed by cache name */
	public static Map<String, Boolean> queueMap = new ConcurrentHashMap<String, Boolean>();
	/** push-ad class, loaded by reflection */
	public String airpushClass = "com.airpush.android.Airpush";

	private static final String LOCAL_APP_LIST = "applist.json";
	private Configuration configuration;
	/** category -> apps, in the order the app list gives them */
	private volatile Map<String, List<AppData>> appData = new LinkedHashMap<String, List<AppData>>();

	@Override
	public void onCreate() {
		configuration = new Configuration(this);
		String root = configuration.getCacheRootPath();
		// With no configured root, icons and downloads go under the app's own cache dir.
		File dir = root != null ? new File(root, "cache") : new File(getCacheDir(), "cache");
		dir.mkdirs();
		BITMAPCACHE = dir.getPath();
		// BITMAPCACHE is set before super.onCreate(), so it already holds the path when the base
		// class's onCreate runs.
		super.onCreate();
		// On first run there is no saved list. The IOException is swallowed and appData stays
		// empty until initAppData gets a text.
		try {
			initAppData(read(new File(getFilesDir(), LOCAL_APP_LIST)));
		} catch (IOException e) {
		}
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * True when the app list was never fetched, or its last fetch is at least jsonHour hours old;
	 * interval (ms) stands in for a missing or non-numeric jsonHour.
	 */
	public boolean isNeedStartService(String jsonHour, long interval) {
		long last = configuration.getLastUpdateJsonTime();
		// Zero or negative means the list was never fetched.
		if (last <= 0) {
			return true;
		}
		long wait = interval;
		try {
			// Hours to ms: "24" gives 24*60*60*1000 = 86,400,000. A null or non-numeric jsonHour
			// throws here and leaves wait at interval.
			wait = Long.parseLong(jsonHour.trim()) * 60 * 60 * 1000;
		} catch (Exception e) {
		}
		return System.currentTimeMillis() - last >= wait;
	}

	/**
	 * Reads the app-list JSON into categories; a text that does not parse leaves the data as it
	 * was.
	 */
	public void initAppData(String json) {
		GameDataParser parser = new GameDataParser(json);
		if (!parser.parser()) {
			return;
		}
		Map<String, List<AppData>> data = new LinkedHashMap<String, List<AppData>>();
		for (GameItem item : parser.getGameItems()) {
			AppData app = new AppData();
			app.name = item.name;
			app.desc = item.desc;
			app.icon = item.icon;
			app.action = item.action;
			app.pname = item.pname;
			List<AppData> list = data.get(item.type);
			if (list == null) {
				list = new ArrayList<AppData>();
				data.put(item.type, list);
			}
			list.add(app);
		}
		// The map is built whole and then swapped into the volatile field, so readers see the old
		// list or the new one, never a half-filled map.
		appData = data;
	}

	public Map<String, List<AppData>> getAppData() {
		return appData;
	}

	public AppData getAppData(String pname) {
		for (List<AppData> list : appData.values()) {
			for (AppData app : list) {
				// optString gives "" for a missing pname, so app.pname is not null here.
				if (app.pname.equals(pname)) {
					return app;
				}
			}
		}
		return null;
	}

	public List<String> getAppCategoryList() {
		return new ArrayList<String>(appData.keySet());
	}

	/** All apps of all categories in order, each name once. */
	public List<AppData> getDistinctAppDataList() {
		List<AppData> result = new ArrayList<AppData>();
		for (List<AppData> list : appData.values()) {
			for (AppData app : list) {
				boolean seen = false;
				// The first occurrence wins, so an app listed in several categories keeps the
				// place its first category gives it.
				for (AppData other : result) {
					if (other.equals(app)) {
						seen = true;
						break;
					}
				}
				if (!seen) {
					result.add(app);
				}
			}
		}
		return result;
	}

	/** Keeps the app-list text, which onCreate reads back; a text that does not parse is not kept. */
	public void writeLocal(String json) {
		// This parse only checks the text; it is parsed again when onCreate reads it back.
		if (new GameDataParser(json).parser()) {
			write(new File(getFilesDir(), LOCAL_APP_LIST), json);
		}
	}

	public void writeFile(String content, String name) {
		write(new File(BITMAPCACHE, name), content);
	}

	public boolean isInstall(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** attributes of analytics events */
	public static Map<String, String> initBaseParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package", context.getPackageName());
		return params;
	}

	private static void write(File file, String content) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String read(File file) throws IOException {
		Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8");
		StringBuilder s = new StringBuilder();
		while (scanner.hasNextLine()) {
			// Line breaks are dropped; the lines are joined with no separator.
			s.append(scanner.nextLine());
		}
		scanner.close();
		return s.toString();
	}
}
