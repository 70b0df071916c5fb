/*
 * Loads ad and promotion settings into the static fields of Constant, first from the bundled asset
 * dashboard/profile.txt and then from MobclickAgent online parameters, which override them. When
 * online config data arrives, init picks a server URL parameter and fetches a JSON config on the
 * thread pool. That fills pushItems and splashItems, and onDataLoadComplete then fetches each
 * item's own JSON in parallel, stores the parsed results at matching positions in push and splash,
 * and caches any http images to disk. currentNotification and currentSplash pick one parsed result
 * at random, weighted by the matching AdItem weights. All network work goes through submit onto
 * one fixed pool of five threads.
 */
package com.peltatra.framework;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.UmengOnlineConfigureListener;
import com.peltatra.framework.data.AdItem;
import com.peltatra.framework.data.GameItem;
import com.peltatra.framework.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseApplication extends Application {

	public static final boolean isNewVersion = false;
	/**
	 * Shared by every fetch in this class, so at most five downloads run at once; further tasks,
	 * including the image downloads that fetches spawn, wait in the pool's queue.
	 */
	private ExecutorService executors = Executors.newFixedThreadPool(5);
	boolean updating = false;
	/**
	 * Config entries whose order and weights drive the weighted pick in currentNotification;
	 * position i here corresponds to position i in push.
	 */
	protected  List<AdItem> pushItems = Collections.synchronizedList(new ArrayList<AdItem> ());
	/**
	 * Config entries whose order and weights drive currentSplash; position i here corresponds to
	 * position i in splash.
	 */
	protected  List<AdItem> splashItems = Collections.synchronizedList(new ArrayList<AdItem> ());
	/**
	 * Replaced as a whole on each successful fetch of the app list at Constant.url.
	 */
	protected  List<GameItem> gameItems = Collections.synchronizedList(new ArrayList<GameItem> ());
	/**
	 * Parsed push results, one slot per pushItems entry; a slot stays null until its download
	 * succeeds, so readers must allow null entries.
	 */
	protected  List<NotificationItem> push = Collections.synchronizedList(new ArrayList<NotificationItem> ());
	/**
	 * Parsed splash results, one slot per splashItems entry, null until that entry's download
	 * succeeds.
	 */
	protected  List<SplashItem> splash = Collections.synchronizedList(new ArrayList<SplashItem> ());

	@Override
	public void onCreate() {
		super.onCreate();
		// Each online config delivery calls init, which reruns the whole fetch chain; a null
		// payload is ignored.
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				if (data != null) {
					updating = true;
					init(data);
					System.out.println("umeng online change........");
				}
			}
		});

		// A missing asset or any read failure is swallowed, so startup goes on with the defaults
		// in Constant.
		try {
			InputStream in = getAssets().open("dashboard/profile.txt");
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			// A missing key keeps the current value; id_five and id_six are comma lists, so "a,b"
			// becomes a two-element array.
			if (properties.getProperty("id_one") != null) {
				Constant.ID_ADMOB = properties.getProperty("id_one");
			}
			if (properties.getProperty("id_two") != null) {
				Constant.ID_AIRPUSH = properties.getProperty("id_two");
			}
			if (properties.getProperty("id_three") != null) {
				Constant.ID_LEADBOLT_ICON = properties.getProperty("id_three");
			}
			if (properties.getProperty("id_four") !=null) {
				Constant.ID_LEADBOLT_PUSH = properties.getProperty("id_four");
			}
			if (properties.getProperty("id_five") != null) {
				Constant.ID_CHARTBOST = properties.getProperty("id_five").split(",");
			}
			if(properties.getProperty("id_six") != null){
				Constant.ID_APPFLOOD = properties.getProperty("id_six").split(",");
			}
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Runs whether or not the asset loaded, and after it, so online values written by
			// initServerParams overwrite asset values.
			initServerParams();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			// shutdown lets queued tasks finish but accepts no new ones; a later submit would be
			// rejected by the executor.
			executors.shutdown();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns at once; the runnable runs later on one of the pool threads.
	 */
	public void submit(Runnable r) {
		executors.execute(r);
	}

	/**
	 * Reads two online parameter groups, ad_ctrl for timing and switches and ad_ids for ad IDs,
	 * and writes them into Constant. A key that is absent or fails to parse leaves the earlier
	 * value. It also empties push and splash, which onDataLoadComplete relies on before adding
	 * fresh slots.
	 */
	private void initServerParams() {
		Map<String, String> params = null;
		push.clear();
		splash.clear();

		params = TextUtil.parseParams(MobclickAgent.getConfigParams(this,"ad_ctrl"));
		if (params != null && params.size() > 0) {
			if(params.get("ad_delay") != null){
				String ad_delay = params.get("ad_delay");
				try {
					// Given in seconds: a value of 30 is stored as 30000 milliseconds.
					Constant.ad_delay = Integer.parseInt(ad_delay) * 1000;
				} catch (Exception e) {}
			}
			if(params.get("banner_switch") != null){
				String banner_switch = params.get("banner_switch");
				try {
					// Only the exact strings 1, on or true switch it on; any other value, such as
					// TRUE or yes, switches it off.
					Constant.banner_switch = "1".equals(banner_switch) 
							|| "on".equals(banner_switch) || "true".equals(banner_switch);
				} catch (Exception e) {}
			}
			if(params.get("banner_alpha") != null){
				String banner_alpha = params.get("banner_alpha");
				try {
					Constant.banner_alpha = Float.parseFloat(banner_alpha);
				} catch (Exception e) {}
			}
			if(params.get("push_icon_airpush") != null){
				String pushState = params.get("push_icon_airpush");
				try {
					Constant.push_icon_airpush = "1".equals(pushState) 
							|| "on".equals(pushState) || "true".equals(pushState);
				} catch (Exception e) {}
			}
			if(params.get("push_count_airpush") != null){
				String count = params.get("push_count_airpush");
				try {
					Constant.push_count_airpush = Integer.parseInt(count);
				} catch (Exception e) {
				}
			}
			if(params.get("push_policy_airpush") != null){
				String policy = params.get("push_policy_airpush");
				try {
					Constant.push_policy_airpush = Integer.parseInt(policy);
				} catch (Exception e) {
				}
			}
			if(params.get("push_icon_leadbolt") != null){
				String state = params.get("push_icon_leadbolt");
				try {
					Constant.push_icon_leadbolt = "1".equals(state) 
							|| "on".equals(state) || "true".equals(state) ? true :false;
				} catch (Exception e) {}
			}
			if(params.get("push_interval_leadbolt") != null){
				String interval = params.get("push_interval_leadbolt");
				try {
					// Seconds are turned into milliseconds, so 3600 is stored as 3600000.
					Constant.push_interval_leadbolt = Integer.parseInt(interval) * 1000;
				} catch (Exception e) {}
				
			}
			if(params.get("push_count_leadbolt") != null){
				String lead_count = params.get("push_count_leadbolt");
				try {
					Constant.push_count_leadbolt = Integer.parseInt(lead_count);
				} catch (Exception e) {}
			}
		}
		// Unlike ad_ctrl, empty values are skipped here as well, so a blank online ID never
		// replaces one read from the asset.
		params = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "ad_ids"));
		if (params != null && params.size() > 0) {
			if (!TextUtils.isEmpty(params.get("chartboost"))) {
				// Comma list: "x,y" gives an array of two IDs.
				Constant.ID_CHARTBOST = params.get("chartboost").split(",");
			} 
			if (!TextUtils.isEmpty(params.get("admob"))) {
				String admob = params.get("admob");
				Constant.ID_ADMOB = admob;
			}
			if (!TextUtils.isEmpty(params.get("leadbolt_icon"))) {
				String leadbolt_icon = params.get("leadbolt_icon");
				Constant.ID_LEADBOLT_ICON = leadbolt_icon;
			}
			if (!TextUtils.isEmpty(params.get("leadbolt_push"))) {
				String leadbolt_push = params.get("leadbolt_push");
				Constant.ID_LEADBOLT_PUSH = leadbolt_push;
			}
			if(!TextUtils.isEmpty(params.get("appflood"))){
				String app_ids = params.get("appflood");
				Constant.ID_APPFLOOD = app_ids.split(",");
			}
		}
	}

	/**
	 * Runs on a pool thread right after init has refilled pushItems and splashItems. It reapplies
	 * the online parameters, then queues one fetch per item and one for the app list.
	 */
	private void onDataLoadComplete() {
		// Clears push and splash first, so the null slots added below line up one-to-one with
		// pushItems and splashItems.
		initServerParams();

		// Each parsed item is kept at its item's place, so the weighted pick of currentNotification
		// and currentSplash finds it whatever order the downloads finish in.
		for (int i = 0, size = pushItems.size(); i < size; i++) {
			final AdItem item = pushItems.get(i);
			final int index = i;
			// Placeholder for this index; it stays null if the fetch fails or the response is not
			// 200.
			push.add(null);
			submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(item.url);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						// 30-second connect and read limits bound how long a stalled host can hold
						// a pool thread.
						connection.setConnectTimeout(30 * 1000);
						connection.setReadTimeout(30 * 1000);
						connection.setUseCaches(false);
						int responseCode = connection.getResponseCode();
						if (responseCode == 200) {
							InputStream in = connection.getInputStream();
							Scanner scanner = new Scanner(in);
							StringBuilder s = new StringBuilder();
							// Lines are joined without separators, so the parser gets the body
							// with its line breaks removed.
							while (scanner.hasNextLine()) {
								s.append(scanner.nextLine());
							}
							NotificationParser parser = new NotificationParser(s.toString());
							parser.parser();
							// Skips the store if another run of initServerParams has cleared the
							// list in the meantime.
							if (index < push.size()) {
								push.set(index, parser.getItem());
							}
							in.close();

							NotificationItem nitem = parser.getItem();
							if (!TextUtils.isEmpty(nitem.iconUrl)) {
								if (nitem.iconUrl.startsWith("http://")) {
									downloadResources(nitem.iconUrl);
								}
							}
							// The raw JSON is saved under the item's name only when the
							// application object is a GameApplication.
							if (getApplicationContext() instanceof GameApplication) {
								GameApplication app = (GameApplication) getApplicationContext();
								app.writeFile(s.toString(),item.name);
							}
							

						} else {
							System.out.println("push "+ item.name + " json response code is not 200");
						}
					} catch (MalformedURLException e) {
					} catch (IOException e) {
					}
				}
			});
		}
		
		// Same scheme as the push loop, filling the slots of splash instead.
		for (int i = 0, size = splashItems.size(); i < size; i++) {
			final AdItem item = splashItems.get(i);
			final int index = i;
			splash.add(null);
			submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(item.url);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setConnectTimeout(30 * 1000);
						connection.setReadTimeout(30 * 1000);
						connection.setUseCaches(false);
						int responseCode = connection.getResponseCode();
						if (responseCode == 200) {
							InputStream in = connection.getInputStream();
							Scanner scanner = new Scanner(in);
							StringBuilder s = new StringBuilder();
							while (scanner.hasNextLine()) {
								s.append(scanner.nextLine());
							}
							
							SplashParser parser = new SplashParser(s.toString());
							parser.parser();
							if (index < splash.size()) {
								splash.set(index, parser.getItem());
							}
							in.close();

							SplashItem splashItem = parser.getItem();
							if (!TextUtils.isEmpty(splashItem.img)) {
								if (splashItem.img.startsWith("http://")) {
									downloadResources(splashItem.img);
								}
							}
							
							if (getApplicationContext() instanceof GameApplication) {
								GameApplication app = (GameApplication) getApplicationContext();
								app.writeFile(s.toString(),item.name);
							}
							
						} else {
							System.out.println("splash "+item.name + " json response code is not 200");
						}
					} catch (MalformedURLException e) {
					} catch (IOException e) {
					}

				}
			});
		}
		// app
		if (!TextUtils.isEmpty(Constant.url)) {
			// Queued only when Constant.url is set; on success gameItems is replaced, http icons
			// are cached, and a GameApplication is handed the raw JSON.
			submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(Constant.url);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setConnectTimeout(30 * 1000);
						connection.setReadTimeout(30 * 1000);
						connection.setUseCaches(false);
						int responseCode = connection.getResponseCode();
						if (responseCode == 200) {
							InputStream in = connection.getInputStream();
							Scanner scanner = new Scanner(in);
							StringBuilder s = new StringBuilder();
							while (scanner.hasNextLine()) {
								s.append(scanner.nextLine());
							}
							in.close();
							GameDataParser parser = new GameDataParser(s.toString());
							parser.parser();
							// Cleared and refilled in two calls, so a reader between them can see
							// an empty list.
							gameItems.clear();
							gameItems.addAll(parser.getGameItems());
							for (int i = 0, size = gameItems.size(); i < size; i++) {
								GameItem item = gameItems.get(i);
								if (!TextUtils.isEmpty(item.icon)) {
									if (item.icon.startsWith("http://")) {
										downloadResources(item.icon);
									}
								}
							}
							if (getApplicationContext() instanceof GameApplication) {
								GameApplication app = (GameApplication) getApplicationContext();
								app.initAppData(s.toString());
								app.writeLocal(s.toString());
							}
						} else {
							System.out.println("app json response code is not 200");
						}
					} catch (MalformedURLException e) {
					} catch (IOException e) {
					}

				}
			});
		}
	}

	/**
	 * Caches one image under BITMAPCACHE, named img- plus the URL's hashCode. If that file already
	 * exists, no request is made, so a changed image at the same URL is not fetched again.
	 */
	private void downloadResources(final String url) {
		final File f = new File(GameApplication.BITMAPCACHE
				+ File.separator + "img-" + url.hashCode());
		if (!f.exists()) {
			submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL uri = new URL(url);
						HttpURLConnection connection = (HttpURLConnection) uri
								.openConnection();
						connection.setConnectTimeout(30 * 1000);
						connection.setReadTimeout(30 * 1000);
						int respones = connection.getResponseCode();
						if (respones == HttpURLConnection.HTTP_OK) {
							InputStream is = connection.getInputStream();
							// written under a temporary name, so a cut download never stands as the image
							FileOutputStream fos = new FileOutputStream(f.getPath() + ".tmp");
							BufferedInputStream bis = new BufferedInputStream(
									is);
							byte[] buf = new byte[0x400];
							int len;
							while ((len = bis.read(buf)) != -1) {
								fos.write(buf, 0, len);
							}
							fos.flush();
							fos.close();
							is.close();
							new File(f.getPath() + ".tmp").renameTo(f);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Uses the en_server parameter group by default, and cn_server when com.android.vending is
	 * missing and the default locale equals Locale.CHINA. If the chosen group parses to null,
	 * nothing is fetched.
	 */
	public void init(JSONObject jsonObject) {
		Map<String, String> params = null;
		params = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "en_server"));
		if (!isGooglePlayEnable()) {
			if (Locale.CHINA.equals(Locale.getDefault())) {
				params = TextUtil.parseParams(MobclickAgent.getConfigParams(this, "cn_server"));
			}
		}
		
		if (params != null) {
			// The url key names the config JSON; an empty or missing value means no fetch.
			String url = params.get("url");

			if (!TextUtils.isEmpty(url)) {
				submit(new Runnable() {

					@Override
					public void run() {
						try {
							URL uri = new URL(url);
							HttpURLConnection connection = (HttpURLConnection) uri
									.openConnection();
							connection.setConnectTimeout(30 * 1000);
							connection.setReadTimeout(30 * 1000);
							connection.setUseCaches(false);
							int responseCode = connection.getResponseCode();
							if (responseCode == HttpURLConnection.HTTP_OK) {
								InputStream in = connection.getInputStream();
								Scanner scanner = new Scanner(in);
								StringBuilder s = new StringBuilder();
								while (scanner.hasNextLine()) {
									s.append(scanner.nextLine());
								}
								in.close();
								JsonParser parser = new JsonParser(s.toString());
								parser.parser();
								// pushItems and splashItems are replaced before
								// onDataLoadComplete, which reads them to size its slot lists.
								pushItems.clear();
								pushItems.addAll(parser.getPushItems());

								splashItems.clear();
								splashItems.addAll(parser.getSplashItems());

								// Runs on this same pool thread and only queues further work, so
								// it returns quickly.
								onDataLoadComplete();
								if (getApplicationContext() instanceof GameApplication) {
									GameApplication app = (GameApplication) getApplicationContext();
									app.writeFile(s.toString(), "config.json");
								}
							} else {
								System.out.println("config json response code is not 200");
							}

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Weighted random pick: with weights 1 and 3 the total is 4, and a draw of 2.5 passes 1, then
	 * reaches 4 at the second item, so index 1 wins about three times in four. With all weights 0,
	 * the draw is 0 and index 0 wins. The parsed splash at that index is returned, which is null
	 * while its download is pending or has failed.
	 */
	public SplashItem currentSplash() {

		// the config fetch clears and refills the list on another thread
		synchronized (splashItems) {
			if (splashItems != null && splashItems.size() > 0) {
				double total = 0;

				for (int i = 0; i < splashItems.size(); i++) {
					total += (splashItems.get(i).weight);
				}

				Random random = new Random();

				double number = random.nextDouble() * total;

				double sum = 0;
				Iterator<AdItem> it = splashItems.iterator();
				int index = -1;
				while (it.hasNext()) {
					index++;
					AdItem item = it.next();
					sum += item.weight;
					if (sum >= number) {
						break;
					}
				}
						
				// Guards against splash being shorter than splashItems, as between a refill and
				// the slot additions in onDataLoadComplete.
				if (index >= 0 && index < splash.size()) {
					return splash.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * Linear search over parsed splashes by pname; null slots are skipped and the first match
	 * wins.
	 */
	public SplashItem getSplash(String pname) {
		if (splash != null && splash.size() > 0) {
			Iterator<SplashItem> iterator = splash.iterator();
			while (iterator.hasNext()) {
				SplashItem item = iterator.next();
				if (item != null && item.pname.equals(pname)) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same weighted pick as currentSplash, using pushItems weights and returning the parsed push
	 * at the chosen index, or null.
	 */
	public NotificationItem currentNotification() {
		// the config fetch clears and refills the list on another thread
		synchronized (pushItems) {
			if (pushItems != null && pushItems.size() > 0) {
				double total = 0;

				for (int i = 0; i < pushItems.size(); i++) {
					total += (pushItems.get(i).weight);
				}

				Random random = new Random();

				double number = random.nextDouble() * total;

				double sum = 0;
				Iterator<AdItem> it = pushItems.iterator();
				int index = -1;
				while (it.hasNext()) {
					index++;
					AdItem item = it.next();
					sum += item.weight;
					if (sum >= number) {
						break;
					}
				}

				if (index >= 0 && index < push.size()) {
					return push.get(index);
				}
			}
		}
		return null;
	}
	/**
	 * True when the package com.android.vending is installed; getPackageInfo throws when it is
	 * not, which leaves packageInfo null.
	 */
	public boolean isGooglePlayEnable() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(
					"com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null ? true : false;
	}
}
