/*
 * Follows the launch splash. With the config from TestSupport.loadServerConfig(1), starting
 * Mainmenu may start ImageActivity with the image path, action, duration, and ok and close areas
 * as extras. Tests check when that happens, what SDK.popFullScreen starts, and how touches on
 * ImageActivity close it or open its action. touch() is shared with ImageAdTest and maps 320x480
 * points to screen pixels. stop() resets Constant.splash_expire_date, a static field the tests
 * change.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidex.mame4all.Mainmenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private TestSupport.Server server;

	@Before
	public void serve() throws Exception {
		server = TestSupport.loadServerConfig(1);
	}

	@After
	public void stop() {
		server.stop();
		Constant.splash_expire_date = "000000";
	}


	/**
	 * Returns the first ImageActivity intent the menu starts, skipping other activities, or null
	 * when there is none.
	 */
	private Intent splashOfLaunch() {
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		Intent intent;
		while ((intent = shadowOf(menu).getNextStartedActivity()) != null
				&& !ImageActivity.class.getName().equals(intent.getComponent().getClassName())) {
		}
		return intent;
	}

	/** A touch at a point of the 320x480 reference layout. */
	static void touch(Activity activity, int x, int y) {
		// Points scale by the display size, e.g. on a 640x960 display (300,20) becomes
		// 300*640/320+1 = 601 and 20*960/480+1 = 41.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The event goes to the first child of the content frame, the view the activity set.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the checks show that it alone closes the screen or opens the
		// action.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				x * dm.widthPixels / 320f + 1, y * dm.heightPixels / 480f + 1, 0));
	}

	@Test
	public void launchShowsTheDueSplash() {
		Intent intent = splashOfLaunch();
		// The image is cached as img- plus the splash URL's hashCode, and its path is the name
		// extra.
		File image = new File(GameApplication.BITMAPCACHE, "img-" + server.url("/splash.png").hashCode());
		assertEquals(image.getPath(), intent.getStringExtra("name"));
		assertEquals("market://details?id=com.example.new", intent.getStringExtra("action"));
		assertEquals(3, intent.getIntExtra("duration", 0));
		assertArrayEquals(new String[] { "0", "400", "320", "480" }, intent.getStringArrayExtra("ok"));
		assertArrayEquals(new String[] { "280", "0", "320", "40" }, intent.getStringArrayExtra("close"));
	}

	@Test
	public void noSplashWhenExpiredInstalledOrWithoutImage() {
		// Any one of expiry 000101, the target package installed, or the cached image deleted
		// stops the splash.
		Constant.splash_expire_date = "000101";
		assertNull(splashOfLaunch());
		Constant.splash_expire_date = "991231";
		TestSupport.install("com.example.new");
		assertNull(splashOfLaunch());
		// The package is removed again so that only the deleted image blocks the third launch.
		shadowOf(app().getPackageManager()).deletePackage("com.example.new");
		new File(GameApplication.BITMAPCACHE, "img-" + server.url("/splash.png").hashCode()).delete();
		assertNull(splashOfLaunch());
	}

	@Test
	public void popFullScreenShowsTwiceAsLongOrInstallsTheKeptApk() throws Exception {
		// From the application context popFullScreen doubles the configured duration (3 becomes 6)
		// and adds FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity.
		SDK.popFullScreen(app());
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(6, intent.getIntExtra("duration", 0));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A kept APK named after the package makes the pop an install prompt: action autoinstall,
		// duration -1 and the package name.
		TestSupport.write(new File(GameApplication.BITMAPCACHE, "com.example.new.apk"), new byte[] { 1 });
		SDK.popFullScreen(app());
		intent = shadowOf(app()).getNextStartedActivity();
		assertEquals("autoinstall", intent.getStringExtra("action"));
		assertEquals(-1, intent.getIntExtra("duration", 0));
		assertEquals("com.example.new", intent.getStringExtra("pname"));
		// Deleted so later tests do not find the APK.
		new File(GameApplication.BITMAPCACHE, "com.example.new.apk").delete();
	}

	@Test
	public void splashScreenClosesOrOpensItsAction() {
		Intent intent = splashOfLaunch();
		ImageActivity splash = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		assertFalse(splash.isFinishing());
		// A touch in the close area finishes; a touch in the ok area opens the action.
		touch(splash, 300, 20);
		assertTrue(splash.isFinishing());

		splash = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		touch(splash, 100, 450);
		// Without the store package the market link becomes its https web page; once the store is
		// installed the market URL is kept.
		assertEquals("https://play.google.com/store/apps/details?id=com.example.new",
				shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());

		TestSupport.install("com.android.vending");
		splash = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		touch(splash, 100, 450);
		assertEquals("market://details?id=com.example.new", shadowOf(splash).getNextStartedActivity().getDataString());

		// With autoinstall the ok touch opens the kept APK under the package-archive MIME type.
		intent.putExtra("action", "autoinstall").putExtra("pname", "com.example.new").putExtra("duration", -1);
		splash = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		touch(splash, 100, 450);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getDataString().endsWith("/com.example.new.apk"));

		// An intent without extras finishes the activity at once.
		splash = Robolectric.buildActivity(ImageActivity.class, new Intent()).setup().get();
		assertTrue(splash.isFinishing());
	}
}
