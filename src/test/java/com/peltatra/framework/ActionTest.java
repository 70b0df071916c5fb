/*
 * Runs CoreService's action dispatch against a real Mainmenu under Robolectric and checks which
 * activity each command starts. Tests cover plain action URIs, push-ad actions, the splash image
 * ad, scene commands switched by an exe flag, and the floating app icon. Each test starts from a
 * menu whose own launch intents and log lines are already drained, so started() and the log checks
 * see only what the test caused.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.ui.FloatImageView;
import com.zenvidex.mame4all.Mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
	private Activity menu;

	@Before
	public void menu() {
		// setup() runs the menu's whole lifecycle, which can itself start activities.
		menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		// Empties the started-activity queue so the first started() in a test reads only that
		// test's intent.
		while (shadowOf(menu).getNextStartedActivity() != null) {
		}
		// Cleared so the Airpush log check reads only entries from this test.
		ShadowLog.clear();
	}

	private String started() {
		// Removes and returns the next started intent's class name; null means nothing more was
		// started.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void startActionOpensWhatEachActionNames() throws Exception {
		assertTrue(CoreService.startAction(menu, "action://open"));
		assertEquals(Mainmenu.class.getName(), started());
		// The query value reaches the started screen as a string extra, so page=2 arrives as "2".
		assertTrue(CoreService.startAction(menu, "action://more?page=2"));
		Intent more = shadowOf(menu).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("2", more.getStringExtra("page"));
		assertTrue(CoreService.startAction(menu, "action://recommend"));
		assertEquals(RecommendActivity.class.getName(), started());
		assertTrue(CoreService.startAction(menu, "action://share"));
		assertEquals(RateActivity.class.getName(), started());
		// Unknown action names, other schemes and null all return false, and the final check
		// proves none of them started anything.
		assertFalse(CoreService.startAction(menu, "action://chartboost"));
		assertFalse(CoreService.startAction(menu, "http://127.0.0.1/other"));
		assertFalse(CoreService.startAction(menu, null));
		assertNull(started());
	}

	@Test
	public void adActionsGoToThePushAdsOrNeedALeadboltId() {
		assertTrue(CoreService.startAction(menu, "action://ad?p=airpush"));
		// The push-ad class is found by reflection; here its first log line under tag Airpush
		// shows the smart-wall call ran.
		assertEquals("startSmartWallAd", ShadowLog.getLogsForTag("Airpush").get(0).msg);
		assertTrue(CoreService.startAction(menu, "action://ad?p=leadbolt&id=12"));
		// A leadbolt ad without an id is refused, and so is one asked for from the application
		// context instead of an activity.
		assertFalse(CoreService.startAction(menu, "action://ad?p=leadbolt"));
		assertFalse(CoreService.startAction(app(), "action://ad?p=leadbolt&id=12"));
	}

	@Test
	public void splashActionWaitsForTheImageAdAndOpensIt() throws Exception {
		ImageAdTest.params("");
		// Before the ad image is downloaded the splash action fails and starts nothing.
		assertFalse(CoreService.startAction(menu, "action://splash"));
		assertNull(started());
		ImageAdTest.downloaded();
		assertTrue(CoreService.startAction(menu, "action://splash"));
		Intent action = shadowOf(menu).getNextStartedActivity();
		CoreService.startImageAdActivity(menu);
		// Both paths, the splash action and the direct start, must open the same ad activity, and
		// each is checked the same way.
		for (Intent intent : new Intent[] { action, shadowOf(menu).getNextStartedActivity() }) {
			assertEquals(ImageAdActivity.class.getName(), intent.getComponent().getClassName());
			Activity ad = Robolectric.buildActivity(ImageAdActivity.class, intent).setup().get();
			assertFalse(ad.isFinishing());
			// A touch at (100, 450) on the ad opens the promo link.
			SplashTest.touch(ad, 100, 450);
			assertEquals("http://127.0.0.1/promo", shadowOf(ad).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void sceneCommandsRunOnlyWhenSwitchedOn() throws Exception {
		// Exe values " ON ", "true" and "1" run their command while "0" does not, and surrounding
		// spaces are tolerated.
		config("start_action", "{exe= ON }{cmd=action://share}", "main_action", "{exe=0}{cmd=action://share}",
				"level_end", "{exe=true}{cmd=action://recommend}");
		CoreService.onStart(menu);
		assertEquals(RateActivity.class.getName(), started());
		CoreService.onMainScreen(menu);
		assertNull(started());
		CoreService.onScene(menu, "level_end");
		assertEquals(RecommendActivity.class.getName(), started());
		// Changing only main_action's exe to 1 makes the main screen run its command.
		config("main_action", "{exe=1}{cmd=action://share}");
		CoreService.onMainScreen(menu);
		assertEquals(RateActivity.class.getName(), started());
		// A scene with no configured command starts nothing.
		CoreService.onScene(menu, "missing_scene");
		assertNull(started());
	}

	/**
	 * Counts the views added to the window manager; the floating icon adds exactly one window.
	 */
	private static int windows() {
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews().size();
	}

	@Test
	public void floatingIconShowsTheFirstAppNotInstalledAndOpensIt() throws Exception {
		TestSupport.Server server = new TestSupport.Server();
		try {
			for (String name : new String[] { "alpha", "beta", "gamma" }) {
				server.files.put("/" + name + ".png", TestSupport.png());
			}
			// The app list points its icons at the local server, which serves one image per app.
			app().initAppData(appList(server.url("")));
			// With ad_show=off no icon window is added.
			config("float_ad_params", "{ad_show=off}");
			int before = windows();
			CoreService.createFloatImageView(menu);
			assertEquals(before, windows());
			TestSupport.install("com.example.filtered");
			// An installed package named in filter_packages also keeps the icon from showing.
			config("float_ad_params", "{filter_packages=com.example.filtered}");
			CoreService.createFloatImageView(menu);
			assertEquals(before, windows());

			config("float_ad_params", "{show_interval=60}");
			TestSupport.install("com.example.alpha");
			FloatImageView icon = CoreService.createFloatImageView(menu);
			assertEquals(before + 1, windows());
			// Runs main-thread work due within 200 ms so the icon can start loading.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			// Icons are cached under "net-" plus the URL's hashCode, so this names the file the
			// gamma download writes.
			File gamma = new File(GameApplication.BITMAPCACHE, "net-" + server.url("/gamma.png").hashCode());
			TestSupport.await(() -> gamma.exists() && icon.getDrawable() != null);

			long now = SystemClock.uptimeMillis();
			// A down then up at the same point counts as a tap and opens gamma's market page.
			icon.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			icon.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
			Intent open = shadowOf(menu).getNextStartedActivity();
			assertEquals("market://details?id=com.example.gamma", open.getDataString());
			// destroy removes the window, bringing the count back to its starting value.
			icon.destroy(menu);
			assertEquals(before, windows());
		} finally {
			server.stop();
		}
	}
}
