/*
 * Checks the notification paths: CoreService.loadPush posting from push_params, NotifyLoader on a
 * parsed map, MonitorReceiver on the user-present broadcast, and PushLoader on NotificationParser
 * items in several styles. Posted notifications are read back through ShadowNotificationManager,
 * and their text by inflating the custom content view. defaults() resets the Constant fields tests
 * change, because they are static and stay set across tests. stop() closes a server only when a
 * test created one.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.peltatra.framework.util.Resources;
import com.peltatra.framework.util.TextUtil;
import com.zenvidex.mame4all.Mainmenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * Set only by tests that need remote items or downloads, otherwise null.
	 */
	private TestSupport.Server server;

	@Before
	public void defaults() {
		// Every test starts from the same expiry and a one-hour push interval.
		Constant.push_expire_date = "000000";
		Constant.push_interval = 60 * 60 * 1000;
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static NotificationManager manager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	/**
	 * Inflates the notification's RemoteViews and reads the TextView whose id Resources.getId
	 * finds by name.
	 */
	private static String text(Notification notification, String id) {
		View view = notification.contentView.apply(app(), null);
		return ((TextView) view.findViewById(Resources.getId(app(), id))).getText().toString();
	}


	/**
	 * Stores push_params, then runs loadPush with the given activity.
	 */
	private static void push(Activity activity, String params) throws Exception {
		config("push_params", params);
		CoreService.loadPush(activity);
	}

	@Test
	public void loadPushPostsOneNotificationPerInterval() throws Exception {
		Activity menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		// show_interval=3600 keeps the second loadPush, run right after, from posting again.
		String params = "{id=407}{push_show=on}{push_title=Hello}{push_message=Play now}"
				+ "{push_intent=action://more}{show_interval=3600}";
		push(menu, params);
		// The id key becomes the notification id; the title is both ticker text and tv_name, and
		// the message fills tv_explain.
		Notification notification = notifications().getNotification(407);
		assertEquals("Hello", notification.tickerText);
		assertEquals("Hello", text(notification, "tv_name"));
		assertEquals("Play now", text(notification, "tv_explain"));

		// Cancelling first means a count of zero shows nothing new was posted.
		manager().cancelAll();
		push(menu, params);
		assertEquals(0, notifications().size());
	}

	@Test
	public void loadPushHonoursFiltersHoursAndSplashIds() throws Exception {
		Activity menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		TestSupport.install("com.example.installed");
		// None of these three posts: a filter list naming an installed package, a when_time_show
		// other than the current hour, and a map without push_intent given straight to
		// NotifyLoader.
		push(menu, "{id=1}{push_show=on}{push_title=T}{push_message=M}{push_intent=action://more}"
				+ "{filter_packages=com.example.none,com.example.installed}");
		// Adding 2 and wrapping at 24 always gives another hour, e.g. 23 becomes 1.
		int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		push(menu, "{id=2}{push_show=on}{push_title=T}{push_message=M}{push_intent=action://more}"
				+ "{when_time_show=" + otherHour + "}");
		new NotifyLoader(menu).notification(TextUtil.parseParams("{id=3}{push_show=on}{push_title=T}{push_message=M}"));
		assertEquals(0, notifications().size());

		push(menu, "{id=500}{push_show=on}{push_title=T}{push_message=M}{push_intent=action://splash}");
		assertEquals(ImageAdActivity.class.getName(), shadowOf(notifications().getNotification(500).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		Intent splash = shadowOf(menu).getNextStartedActivity();
		assertEquals(ImageAdActivity.class.getName(), splash.getComponent().getClassName());
	}

	@Test
	public void monitorReceiverPostsTheCurrentPushAndAsksThePushAds() throws Exception {
		// Serves a config whose push item has id 7, title Try it and message A new game.
		server = TestSupport.loadServerConfig(1);
		// Install age 1000: an ad_delay of Integer.MAX_VALUE keeps the receiver silent, while -1
		// lets it post.
		TestSupport.installedAgo(1000);
		MonitorReceiver receiver = new MonitorReceiver();
		Constant.ad_delay = Integer.MAX_VALUE;
		receiver.onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(0, notifications().size());

		Constant.ad_delay = -1;
		receiver.onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
		Notification notification = notifications().getNotification(7);
		assertEquals("Try it", text(notification, "tv_name"));
		assertEquals("A new game", text(notification, "tv_explain"));
		// Posting records a last notification time; nothing is logged under the push-ad tag while
		// showDialog keeps its default.
		assertTrue(app().getConfiguration().getLastNotificationTime() > 0);
		assertTrue(ShadowLog.getLogsForTag("Airpush").isEmpty());

		// Once firstTime holds showDialog false, the receiver logs startPushNotification false and
		// then startIconAd under that tag.
		app().getSharedPreferences("firstTime", Context.MODE_PRIVATE).edit().putBoolean("showDialog", false).commit();
		receiver.onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals("startPushNotification false", ShadowLog.getLogsForTag("Airpush").get(0).msg);
		assertEquals("startIconAd", ShadowLog.getLogsForTag("Airpush").get(1).msg);
	}

	/**
	 * advertid is 10 plus the style, so styles 0 to 3 post ids 10 to 13.
	 */
	private static NotificationItem item(int style) {
		NotificationParser parser = new NotificationParser("{\"advertid\":\"" + (10 + style)
				+ "\",\"title\":\"Style " + style + "\",\"message\":\"M\",\"style\":\"" + style
				+ "\",\"apkpackage\":\"com.example.new\",\"urls\":[\"http://127.0.0.1/game\"]}");
		parser.parser();
		return parser.getItem();
	}

	@Test
	public void pushLoaderStylesExpiryAndInterval() throws Exception {
		server = TestSupport.loadServerConfig(2);
		PushLoader loader = new PushLoader(app());
		// A zero interval lets all four items post one after another.
		Constant.push_interval = 0;
		for (int style = 0; style <= 3; style++) {
			loader.notification(item(style));
		}
		// Style 0 puts the title in the ticker, style 1 in tv_name, style 2 in a view named
		// textView, and style 3 opens ImageActivity.
		assertEquals("Style 0", notifications().getNotification(10).tickerText);
		assertEquals("Style 1", text(notifications().getNotification(11), "tv_name"));
		assertEquals("Style 2", text(notifications().getNotification(12), "textView"));
		Notification splash = notifications().getNotification(13);
		assertEquals(ImageActivity.class.getName(),
				shadowOf(splash.contentIntent).getSavedIntent().getComponent().getClassName());

		manager().cancelAll();
		// After the cancel, a one-hour interval blocks a repeat of id 11 posted moments ago, and
		// zero interval with expire_date 000101 blocks it too.
		Constant.push_interval = 60 * 60 * 1000;
		loader.notification(item(1));
		Constant.push_interval = 0;
		Constant.push_expire_date = "000101";
		loader.notification(item(1));
		assertNull(notifications().getNotification(11));
	}

	@Test
	public void pushLoaderOpensStoreLinksInTheStoreAndKeepsNoCutApk() throws Exception {
		server = new TestSupport.Server();
		Constant.push_interval = 0;
		// Expiry 991231 with zero interval lets the item post.
		Constant.push_expire_date = "991231";
		TestSupport.install("com.android.vending");
		// The store package gets a launcher activity so a market link can be aimed at it.
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, launcher);
		NotificationParser parser = new NotificationParser("{\"advertid\":\"20\",\"title\":\"Store\",\"style\":\"0\","
				+ "\"urls\":[\"market://details?id=com.example.new\"]}");
		parser.parser();
		new PushLoader(app()).notification(parser.getItem());
		Intent open = shadowOf(notifications().getNotification(20).contentIntent).getSavedIntent();
		// The market URL becomes the intent data, and the component is the store's launcher
		// activity.
		assertEquals("market://details?id=com.example.new", open.getDataString());
		assertEquals(store, open.getComponent());

		// With /new.apk listed in server.cut, autodownload asks for it, yet no com.example.new.apk
		// is kept and notification 21 is not posted.
		server.files.put("/new.apk", new byte[4096]);
		server.cut.add("/new.apk");
		parser = new NotificationParser("{\"advertid\":\"21\",\"style\":\"0\",\"autodownload\":\"on\",\"apkpackage\":"
				+ "\"com.example.new\",\"apkurl\":\"" + server.url("/new.apk") + "\"}");
		parser.parser();
		new PushLoader(app()).notification(parser.getItem());
		// Waits for the server to see the APK request, so the checks below follow the download
		// attempt.
		TestSupport.awaitHit(server, "/new.apk");
		assertFalse(new File(GameApplication.BITMAPCACHE, "com.example.new.apk").exists());
		assertNull(notifications().getNotification(21));
	}
}
