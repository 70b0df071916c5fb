/*
 * Decides whether a server push, described as a key-value map, may be shown, and if so posts a
 * custom-layout notification whose tap opens an in-app screen, the app itself or the push link.
 * notification() reads the map, updates the interval and cap, then calls isToWork(). isToWork()
 * resets the stored counters when the push id changes, takes one slot through isShow(), and
 * filters by link, installed packages and hour of day. The last time, count and last id are stored
 * in the GameApplication configuration, so all instances share them.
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

import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.moreexchange.data.AppData;
import com.peltatra.framework.util.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class NotifyLoader {
	private NotificationManager nm;
	private GameApplication mApp;
	private Context mContext;
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	/**
	 * 前后两次时间的时间差
	 */
	private int interval = 21600;// 21600秒
	/**
	 * 最多可推送消息
	 */
	private int maxCount = 5;

	/**
	 * The fields are set only when the application context is a GameApplication, and every other
	 * method relies on mApp, mContext and nm.
	 */
	public NotifyLoader(Context context) {
		if (context.getApplicationContext() instanceof GameApplication) {
			mApp = (GameApplication) context.getApplicationContext();
			mContext = context;
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	private boolean isToWork(String id, String url, String filter, String when) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		Configuration configuration = mApp.getConfiguration();
		int lastNotifyId = configuration.getLastNotifyId();
		// Comparing the hash of the id with the stored value gives a new push id a fresh time and
		// count. Setting the last time to -1 makes the interval check in isShow pass at once.
		int pushId = id.hashCode();
		// 不相同 需要从重置时间。
		if (pushId != lastNotifyId) {
			mApp.getConfiguration().setLastNotificationTime(-1);
			mApp.getConfiguration().setNotificationCount(0);
		}
		// isShow runs before the link and package checks and records the time and count when it
		// passes, so a push rejected further down still uses up a slot.
		if (!isShow()) {
			return false;
		}
		// A push without a link is dropped, and so are market links when Google Play is not
		// available, because they could not be opened.
		if (url == null || url.indexOf("market://") >= 0 && !mApp.isGooglePlayEnable()) {
			return false;
		}

		// 已安装
		if (url.startsWith("market://details?id=")) {
			String pkg = url.substring("market://details?id=".length());
			if (mApp.isInstall(pkg)) {
				return false;
			}
		}
		// 安装后不显示
		if (filter != null) {
			String[] packages = TextUtils.split(filter, ",");
			for (int i = 0; i < packages.length; i++) {
				if (mApp.isInstall(packages[i])) {
					return false;
				}
			}
		}

		// when holds comma-separated hours. "a-b" matches hours a through b inclusive, and a
		// single "h" matches only hour h. Entries that fail to parse are ignored. With
		// "00-01,3-4", a check at 01:30 passes and one at 14:00 fails.
		if (when != null) {
			boolean inTime = false;
			String[] times = TextUtils.split(when, ",");
			Calendar cal = Calendar.getInstance();
			int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
			for (int i = 0; i < times.length; i++) {
				String time = times[i];
				String[] hours = time.split("-");
				if (hours.length == 2) {
					try {
						int start = Integer.parseInt(hours[0].trim());
						int end = Integer.parseInt(hours[1].trim());

						if (hourOfDay >= start && hourOfDay <= end) {
							inTime = true;
						}
					} catch (NumberFormatException e) {
					}
				}
				if (hours.length == 1) {
					try {
						int start = Integer.parseInt(hours[0].trim());
						int end = start + 1;
						if (hourOfDay >= start && hourOfDay < end) {
							inTime = true;
						}
					} catch (NumberFormatException e) {
					}
				}

			}
			if (!inTime) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 是否能显示推送
	 * 
	 * @return true：表示可以显示
	 */
	private boolean isShow() {
		long lastTime = mApp.getConfiguration().getLastNotificationTime();
		int count = mApp.getConfiguration().getNotificationCount();
		long curT = System.currentTimeMillis();
		boolean isShow = false;
		// interval is in seconds and the times are in milliseconds. With the default 21600, the
		// next push needs more than six hours after the last one shown, and at most maxCount are
		// shown until the id changes.
		if ((curT - lastTime) > (interval * 1000) && count < maxCount) {
			isShow = true;
			mApp.getConfiguration().setLastNotificationTime(curT);
			mApp.getConfiguration().setNotificationCount(count + 1);
		}

		return isShow;
	}

	/**
	 * 
	 * id = 407<br>
	 * push_title = 公测<br>
	 * push_message = 阿斯顿法国<br>
	 * push_intent = <br>
	 * show_interval = 5<br>
	 * show_count = 3<br>
	 * filter_packages = aa,ff,ff<br>
	 * when_time_show = 00-01,3-4<br>
	 * 
	 * @param data
	 */
	@SuppressWarnings("deprecation")
	public void notification(Map<String, String> data) {
		// 参数非法
		if (data == null || data.size() <= 0) {
			return;
		}
		int notifyId = 518;
		String pushId = data.get("id");
		String push_show = data.get("push_show");
		String push_title = data.get("push_title");
		String push_message = data.get("push_message");
		String push_intent = data.get("push_intent");
		String filter_packages = data.get("filter_packages");
		String when_time_show = data.get("when_time_show");
		// Overrides are written to the fields, so they carry over to later calls on this instance.
		// An empty value keeps the previous setting, and a bad number restores the default.
		if (!TextUtils.isEmpty(data.get("show_interval"))) {
			try {
				interval = Integer.parseInt(data.get("show_interval").trim());
			} catch (NumberFormatException e) {
				interval = 21600;
			}
		}
		if (!TextUtils.isEmpty(data.get("show_count"))) {
			try {
				maxCount = Integer.parseInt(data.get("show_count").trim());
			} catch (NumberFormatException e) {
				maxCount = 5;
			}
		}
		// 是否推送
		if (!isToWork(pushId, push_intent, filter_packages, when_time_show)) {
			return;
		}
		// push_show is checked only after isToWork has counted the push, so a push with show off
		// still advances the stored time and count.
		boolean show = false;
		if (push_show != null) {
			push_show = push_show.trim();
			if (push_show.equalsIgnoreCase("on")
					|| push_show.equalsIgnoreCase("1")
					|| push_show.equalsIgnoreCase("true")) {
				show = true;
			}
		}

		if (show) {

			if (TextUtils.isEmpty(push_message) || TextUtils.isEmpty(push_intent)
					|| TextUtils.isEmpty(push_title)) {
				return;
			}
			Notification notification = new Notification();
			RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
					Resources.getLayout(mContext, "notification"));

			notification.contentView = mRemoteViews;
			notification.icon = android.R.drawable.star_on;
			notification.tickerText = push_title;
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;// 设置默认的提示音
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			mRemoteViews.setTextViewText(Resources.getId(mContext, "tv_name"),
					push_title);
			mRemoteViews.setTextViewText(Resources.getId(mContext, "tv_explain"),
					push_message);
			String icon_url = "";
			String pkg = "";
			// The package whose icon is shown comes from the link: the part after the details
			// prefix, or everything after "&pn=" in other links. If neither matches, pkg stays
			// empty.
			if (push_intent.startsWith("market://details?id=")) {
				pkg = push_intent.substring("market://details?id=".length());
			} else {
				int start = push_intent.indexOf("&pn=");
				if (start > 0) {
					pkg = push_intent.substring(start + 4);
				}
			}
			boolean useDefaultIcon = true;
			try {
				AppData curApp = mApp.getAppData(pkg);
				if (curApp != null) {
					icon_url = curApp.icon;
					Bitmap bitmap = ImageCache.getBitmapFromCache("net-"
							+ icon_url.hashCode());
					if (bitmap != null) {
						useDefaultIcon = false;
						mRemoteViews.setImageViewBitmap(Resources.getId(mContext,
								"iv_icon"), bitmap);
					}
				}

			} catch (Exception e) {
			} finally {
				// This is set in finally, so a missing app entry, a cache miss or any exception
				// all fall back to the default icon.
				if (useDefaultIcon) {
					mRemoteViews.setImageViewResource(
							Resources.getId(mContext, "iv_icon"),
							Resources.getDrawable(mContext, "default_icon"));
				}
			}

			// A numeric id becomes both the notification id and the PendingIntent request code, so
			// the same id again replaces the earlier notification. Otherwise 518 is used.
			try {
				notifyId = Integer.parseInt(pushId.trim());
			} catch (NumberFormatException e) {
			}
			Intent i = null;
			// Targets are tested in this order and the first CoreService check that matches the
			// link decides the intent. Any other link is opened with ACTION_VIEW in a new task.
			if (CoreService.isSplash(push_intent)) {
				i = new Intent(mContext, ImageAdActivity.class);
				i.putExtra("fromPush", "true");
				// Positive ids that are multiples of 100 also open ImageAdActivity right away, in
				// addition to posting the notification.
				if (notifyId % 100 == 0 && notifyId > 0) {
					Intent mIntent = new Intent(mContext, ImageAdActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(mIntent);
				}

			}
			else if (CoreService.isOpenMore(push_intent)) {
				i = new Intent(mContext, MoreGamesActivity.class);
				i.putExtra("fromPush", "true");
			} else if (CoreService.isOpen(push_intent)) {
				i = mContext.getPackageManager().getLaunchIntentForPackage(
						mContext.getPackageName());
			} else if (CoreService.isAd(push_intent)) {
				i = new Intent(mContext, MoreGamesActivity.class);
				i.putExtra("fromPush", "true");
				i.putExtra("action", push_intent);
				i.putExtra("ad", "true");
			} else {
				i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(push_intent));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			final PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					notifyId, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			nm.notify(notifyId, notification);
			// The id is saved only after a notification is posted.
			Configuration configuration = mApp.getConfiguration();
			configuration.setLastNotifyId(pushId);
		}

	}
}
