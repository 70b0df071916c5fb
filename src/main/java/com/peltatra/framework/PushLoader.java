/*
 * Shows promotional status-bar notifications for NotificationItem entries; for items marked for
 * automatic download, it first fetches the APK into the bitmap cache folder in the background.
 * notification() is the entry point. isValid() checks an expiry date, a minimum gap since the last
 * posted push (stored in the application's configuration), and whether any target or filter
 * package is already installed. One of four style builders then builds and posts the notification,
 * choosing a tap target: the cached APK installer, the Play Store app, a second web URL under the
 * China locale, or the first URL. The static queue marks items whose download is running, so
 * repeated calls do not start a second fetch.
 */
package com.peltatra.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.util.Resources;

import df4g5.ffr.gfr3ghnb.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PushLoader {
	/**
	 * Style codes compared against item.style in notification(). Any value other than these three
	 * falls through to the splash style.
	 */
	public static int style_text = 0;
	public static int style_img_text = 1;
	public static int style_simple_img_text = 2;
	private NotificationManager nm;
	private Context mContext;
	protected GameApplication mApp;
	/**
	 * Six-digit year-month-day stamp compared as a string with Constant.push_expire_date. String
	 * order matches date order only when the expiry uses this same format; for example, day 15 of
	 * a month sorts after day 01 of that month.
	 */
	private DateFormat format = new SimpleDateFormat("yyMMdd");
	/**
	 * Used only to store a readable copy of the last notification time in the configuration.
	 */
	private DateFormat time = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");
	/**
	 * Resource ids of whichever common_push1..5 drawables exist. The array is static and is built
	 * only while it is null, so it is filled once per process.
	 */
	public static Integer[] icons = null;
	/**
	 * Maps an item to true while its APK download runs and to false once the attempt ends. Keys
	 * are matched through NotificationItem's equals and hashCode. Every constructor call replaces
	 * it with a new empty map.
	 */
	public static Map<NotificationItem, Boolean> queue;
	/**
	 * If the application context is not a GameApplication, mApp, mContext and nm stay null, and
	 * only queue and icons are set up.
	 */
	public PushLoader(Context context) {
		if (context.getApplicationContext() instanceof GameApplication) {
			mApp = (GameApplication) context.getApplicationContext();
			mContext = context;
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		queue = Collections.synchronizedMap(new HashMap<NotificationItem, Boolean>());
		if (icons == null) {
			List<Integer> arr = new ArrayList<Integer>();
			// A lookup returning 0 means no such drawable, so that name is skipped. If none is
			// found, icons becomes an empty array rather than null, so the scan is not repeated.
			int id = Resources.getDrawable(context, "common_push1");
			if (id != 0) {
				arr.add(id);
			}
			id = Resources.getDrawable(context, "common_push2");
			if (id != 0) {
				arr.add(id);
			}
			id = Resources.getDrawable(context, "common_push3");
			if (id != 0) {
				arr.add(id);
			}
			id = Resources.getDrawable(context, "common_push4");
			if (id != 0) {
				arr.add(id);
			}
			id = Resources.getDrawable(context, "common_push5");
			if (id != 0) {
				arr.add(id);
			}
			icons = arr.toArray(new Integer[0]);
		}
	}

	private boolean isValid(NotificationItem item) {
		boolean result = false;
		String currentDate = format.format(new Date());
		// 超过过期时间
		if (!(Constant.push_expire_date == null
				|| "".equals(Constant.push_expire_date))) {
			System.out.println("currentDate:" + currentDate + "," + Constant.push_expire_date);
			if (currentDate.compareTo(Constant.push_expire_date) > 0) {
				return false;
			}
		}
		long lastNotificationTime = mApp.getConfiguration()
				.getLastNotificationTime();
		long currentTime = System.currentTimeMillis();
		// 距离上次通知是否超过指定时间
		if (currentTime - lastNotificationTime >= Constant.push_interval) {
			result = true;
			if (item.urls != null && item.urls.length > 0) {
				for (int i = 0; i < item.urls.length; i++) {
					// googlePlay链接查看
					if (item.urls[i].startsWith("market://details?id=")) {
						String appPackage = item.urls[i].substring("market://details?id=".length());
						if (mApp.isInstall(appPackage)) {
							result = false;
							break;
						}
					}
				}
			}
			if (item.filters != null) {
				for (int i = 0; i < item.filters.length; i++) {
					// 包过滤查看
					if (!TextUtils.isEmpty(item.filters[i])
							&& mApp.isInstall(item.filters[i])) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 纯文本形式
	 */
	private void textStyle(NotificationItem item) {
		Notification notification = new Notification();
		notification.icon = android.R.drawable.star_on;
		if (icons != null && icons.length > 0) {
			int size = icons.length;
			Random random = new Random();
			notification.icon = icons[random.nextInt(size)];
		}
		notification.icon = R.drawable.icon_notification;
		// 信息显示
		notification.tickerText = item.title;
		// 几点通知
		notification.when = System.currentTimeMillis();
		// 默认通知声音
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
		Intent intent = null;
		// 直接内部下
		if (item.autoDownload) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(flags);
			Uri uri = Uri.parse("file://"
					+ new File(GameApplication.BITMAPCACHE + File.separator
							+ item.apkPackage + ".apk"));
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
		} else if (mApp.isGooglePlayEnable()
				&& item.urls[0].startsWith("market://")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.urls[0]));
			intent.setComponent(mApp.getPackageManager()
					.getLaunchIntentForPackage("com.android.vending").getComponent());
		} else {
			if (Locale.getDefault().equals(Locale.CHINA)) {
				// google play无法访问
				if (item.urls.length >= 2) {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[1]));
				} else {
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[0]));
				}
			} else {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(item.urls[0]));
			}
		}
		// App应用程序触发通知
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, 100,
				intent, 0);
		notification.contentIntent = pendingintent;
		notification.setLatestEventInfo(mContext, item.title, item.message,
				pendingintent);
		// advertId is the notification id, so a later item with the same id replaces this
		// notification on screen.
		nm.notify(item.advertId, notification);
	}

	/**
	 * For autoDownload items, a cached APK means the notification is shown now. Otherwise a single
	 * background download starts, and on success this method is called again, which re-runs
	 * isValid before anything is shown.
	 */
	public void notification(final NotificationItem item) {
		if (isValid(item)) {
			// 直接内部下
			if (item.autoDownload) {
				File apk = new File(GameApplication.BITMAPCACHE + File.separator
						+ item.apkPackage + ".apk");
				// 已经下载
				if (apk.exists()) {
					if (item.style == style_text) {
						textStyle(item);
					} else if (style_img_text == item.style) {
						imgTextStyle(item);
					} else if (style_simple_img_text == item.style) {
						simpleImgTextStyle(item);
					} else {
						imgTextStyleSplash(item);
					}
					// Recording the time here is what makes isValid enforce the interval before
					// the next push. The formatted string is a readable copy of the same instant.
					mApp.getConfiguration().setLastNotificationTime(
							System.currentTimeMillis());
					long timestamp = mApp.getConfiguration()
							.getLastNotificationTime();
					// 设置时间格式
					mApp.getConfiguration().setLastNotificationTimeString(
							time.format(new Date(timestamp)));
				} else {
					// 开始上传列表中没有
					if (queue.get(item) == null || !queue.get(item)) {
						// No entry, or false, means no download is running for this item, so it is
						// claimed. A true entry means a fetch is already under way and this call
						// returns.
						queue.put(item, true);
					} else {
						return;
					}
					mApp.submit(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(item.apkUrl)
									&& item.apkUrl.startsWith("http://")) {
								boolean isDownload = false;
								try {
									URL url = new URL(item.apkUrl);
									HttpURLConnection conn = (HttpURLConnection) url
											.openConnection();
									// The connect timeout is 10 s. A response other than 200
									// leaves isDownload false, so no notification follows.
									conn.setConnectTimeout(10000);
									if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
										InputStream is = conn
												.getInputStream();
										// written under a temporary name, so a cut download is never taken for the apk
										FileOutputStream fos = new FileOutputStream(
												GameApplication.BITMAPCACHE
														+ File.separator
														+ item.apkPackage
														+ ".apk.tmp");
										BufferedInputStream bis = new BufferedInputStream(
												is);
										byte[] buffer = new byte[1024];
										int len;
										while ((len = bis.read(buffer)) != -1) {
											fos.write(buffer, 0, len);
										}
										fos.flush();
										fos.close();
										is.close();
										// The rename makes the finished file appear under the .apk
										// name that apk.exists() checks on the next call.
										new File(apk.getPath() + ".tmp").renameTo(apk);
										isDownload = true;
									}

								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// a failed download may be tried again
									queue.put(item, false);
									// The re-entry finds the APK present and takes the show
									// branch, still subject to isValid.
									if (isDownload) {
										// 下载完成后, 更新
										notification(item);
									}
								}
							}
						}
					});
				}
			} else {
				// Items without autoDownload need no file, so they are shown at once.
				if (item.style == style_text) {
					textStyle(item);
				} else if (style_img_text == item.style) {
					imgTextStyle(item);
				} else if (style_simple_img_text == item.style) {
					simpleImgTextStyle(item);
				} else {
					imgTextStyleSplash(item);
				}
				mApp.getConfiguration().setLastNotificationTime(
						System.currentTimeMillis());
				long timestamp = mApp.getConfiguration()
						.getLastNotificationTime();
				// 设置时间格式
				mApp.getConfiguration().setLastNotificationTimeString(
						time.format(new Date(timestamp)));
			}
		}
	}

	/**
	 * Custom "notification" layout showing title, message and a cached icon, falling back to
	 * default_icon. It uses the same tap-target order as textStyle, but with request code 0 and
	 * FLAG_ACTIVITY_NEW_TASK on every intent.
	 */
	public void imgTextStyle(NotificationItem item) {
		Notification notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
				Resources.getLayout(mContext, "notification"));
		notification.contentView = remoteViews;
		notification.icon = android.R.drawable.star_on;
		if (icons != null && icons.length > 0) {
			int size = icons.length;
			Random random = new Random();
			notification.icon = icons[random.nextInt(size)];
		}
		// 信息显示
		notification.tickerText = item.title;
		// 信息通知
		notification.when = System.currentTimeMillis();
		// 默认通知声音
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		remoteViews.setTextViewText(Resources.getId(mContext, "tv_name"),
				item.title);
		remoteViews.setTextViewText(Resources.getId(mContext, "tv_explain"),
				item.message);
		// The cache key is "img-" plus the decimal hash of iconUrl, which may be negative, e.g.
		// "img--12345". popFullScreen names the cached splash image the same way.
		Bitmap bitmap = ImageCache.getBitmapFromCache("img-"+item.iconUrl.hashCode());
		if (bitmap != null) {
			remoteViews.setImageViewBitmap(
					Resources.getId(mContext, "iv_icon"), bitmap);
		} else {
			remoteViews.setImageViewResource(
					Resources.getId(mContext, "iv_icon"),
					Resources.getDrawable(mContext, "default_icon"));
		}
		// 直接内部下
		if (item.autoDownload) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse("file://"
					+ new File(GameApplication.BITMAPCACHE + File.separator
							+ item.apkPackage + ".apk"));
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			// Request code 0 with flags 0 is shared by every item built here, so equal intents
			// reuse one PendingIntent.
			PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
					intent, 0);
			notification.contentIntent = pendingintent;
		} else if (mApp.isGooglePlayEnable()
				&& item.urls[0].startsWith("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(item.urls[0]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(mApp.getPackageManager()
					.getLaunchIntentForPackage("com.android.vending").getComponent());
			PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
					intent, 0);
			notification.contentIntent = pendingintent;
		} else {
			if (Locale.getDefault().equals(Locale.CHINA)) {
				// google play无法访问
				if (item.urls.length >= 2) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[1]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingintent = PendingIntent.getActivity(
							mContext, 0, intent, 0);
					notification.contentIntent = pendingintent;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[0]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingintent = PendingIntent.getActivity(
							mContext, 0, intent, 0);
					notification.contentIntent = pendingintent;
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(item.urls[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingintent = PendingIntent.getActivity(
						mContext, 0, intent, 0);
				notification.contentIntent = pendingintent;
			}
		}
		nm.notify(item.advertId, notification);
	}
	/**
	 * Builds the same view as imgTextStyle, but a tap opens the full-screen image from
	 * popFullScreen. When that returns null, nothing is posted, although notification() still
	 * records the time.
	 */
	public void imgTextStyleSplash(NotificationItem item) {
		Notification notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
				Resources.getLayout(mContext, "notification"));
		notification.contentView = remoteViews;
		notification.icon = android.R.drawable.star_on;
		if (icons != null && icons.length > 0) {
			int size = icons.length;
			Random random = new Random();
			notification.icon = icons[random.nextInt(size)];
		}
		// 信息显示
		notification.tickerText = item.title;
		// 信息通知
		notification.when = System.currentTimeMillis();
		// 默认通知声音
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		remoteViews.setTextViewText(Resources.getId(mContext, "tv_name"),
				item.title);
		remoteViews.setTextViewText(Resources.getId(mContext, "tv_explain"),
				item.message);
		Bitmap bitmap = ImageCache.getBitmapFromCache("img-"+item.iconUrl.hashCode());
		if (bitmap != null) {
			remoteViews.setImageViewBitmap(
					Resources.getId(mContext, "iv_icon"), bitmap);
		} else {
			remoteViews.setImageViewResource(
					Resources.getId(mContext, "iv_icon"),
					Resources.getDrawable(mContext, "default_icon"));
		}
		//直接打开闪屏或者下载
		Intent intent =  popFullScreen(mApp, item.apkPackage);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Using advertId as the request code gives each advert its own PendingIntent.
			// FLAG_UPDATE_CURRENT refreshes its extras, such as the action and duration.
			PendingIntent pendingintent = PendingIntent.getActivity(mContext, item.advertId,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingintent;
			nm.notify(item.advertId, notification);
		}
	}

	/**
	 * The "push_notify" layout shows only the title in textView and the cached icon in imageView;
	 * item.message is not shown. Tap targets follow the same order as imgTextStyle.
	 */
	public void simpleImgTextStyle(NotificationItem item) {
		Notification notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
				Resources.getLayout(mContext, "push_notify"));
		notification.contentView = remoteViews;
		notification.icon = android.R.drawable.star_on;
		if (icons != null && icons.length > 0) {
			int size = icons.length;
			Random random = new Random();
			notification.icon = icons[random.nextInt(size)];
		}
		// 信息显示
		notification.tickerText = item.title;
		// 信息通知
		notification.when = System.currentTimeMillis();
		// 默认通知声音
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		remoteViews.setTextViewText(Resources.getId(mContext,
				"textView"), item.title);
		Bitmap bitmap = ImageCache.getBitmapFromCache("img-"+item.iconUrl.hashCode());
		if (bitmap != null) {
			remoteViews.setImageViewBitmap(
					Resources.getId(mContext, "imageView"), bitmap);
		} else {
			remoteViews.setImageViewResource(
					Resources.getId(mContext, "imageView"),
					Resources.getDrawable(mContext, "default_icon"));
		}
		// 直接内部下
		if (item.autoDownload) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse("file://"
					+ new File(GameApplication.BITMAPCACHE + File.separator
							+ item.apkPackage + ".apk"));
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
					intent, 0);
			notification.contentIntent = pendingintent;
		} else if (mApp.isGooglePlayEnable()
				&& item.urls[0].startsWith("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(item.urls[0]));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(mApp.getPackageManager()
					.getLaunchIntentForPackage("com.android.vending").getComponent());
			PendingIntent pendingintent = PendingIntent.getActivity(mContext, 0,
					intent, 0);
			notification.contentIntent = pendingintent;
		} else {
			if (Locale.getDefault().equals(Locale.CHINA)) {
				// google play无法访问
				if (item.urls.length >= 2) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[1]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingintent = PendingIntent.getActivity(
							mContext, 0, intent, 0);
					notification.contentIntent = pendingintent;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(item.urls[0]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingintent = PendingIntent.getActivity(
							mContext, 0, intent, 0);
					notification.contentIntent = pendingintent;
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(item.urls[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingintent = PendingIntent.getActivity(
						mContext, 0, intent, 0);
				notification.contentIntent = pendingintent;
			}
		}
		nm.notify(item.advertId, notification);
	}
	
	/**
	 * Returns an ImageActivity intent only when the application holds a SplashItem for pname and
	 * its image file already exists in the cache; otherwise it returns null. The application
	 * context must be a BaseApplication for the cast to work.
	 */
	public Intent popFullScreen(Context context, String pname) {
		Intent intent = null;
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		SplashItem item = app.getSplash(pname);
		if (item != null) {
			String name = GameApplication.BITMAPCACHE +File.separator + "img-" + item.img.hashCode();
			if (new File(name).exists()) {
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, ImageActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("ok", item.ok);
				intent.putExtra("close", item.close);
				File file = new File(GameApplication.BITMAPCACHE + File.separator + pname+".apk");
				// When the APK is cached, the extras ask ImageActivity for "autoinstall" with
				// duration -1 and pass pname. Otherwise the splash item's own action and duration
				// are passed.
				if (file.exists()) {
					intent.putExtra("action", "autoinstall");
					intent.putExtra("duration", -1);
					intent.putExtra("pname", pname);
				} else  {
					intent.putExtra("action", item.action);
					intent.putExtra("duration", item.duration);
				}
			}
		}
		return intent;
	}
}
