/*
 * Counts push-ad starts as SDK.init and CoreService.init run on the main menu. A start is read as
 * one log line under the push-ad tag. menu() sets the install age, ad delay, push count and policy
 * before building Mainmenu, then clears the log so each test counts only its own starts. The
 * firstTime preference's showDialog flag and the execute count in default preferences show what
 * the code recorded.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.zenvidex.mame4all.Mainmenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushAdTest {
	private Activity menu;

	@Before
	public void menu() {
		TestSupport.installedAgo(60 * 1000);
		Constant.ad_delay = 1000;
		// Count 3 but policy 2: the runs below stop at two starts.
		Constant.push_count_airpush = 3;
		Constant.push_policy_airpush = 2;
		menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		ShadowLog.clear();
	}

	private static int pushes() {
		return ShadowLog.getLogsForTag("Airpush").size();
	}

	private static boolean showDialog() {
		return app().getSharedPreferences("firstTime", Context.MODE_PRIVATE).getBoolean("showDialog", true);
	}

	private static int executed() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getInt("airpushExecuteCount", 0);
	}

	@Test
	public void backOnTheMenuStartsPushAdsUpToThePolicy() {
		// Back on the menu shows a dialog. After it is dismissed and queued main-thread work has
		// run, init starts two pushes and records 2 executions. Later calls add none.
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().dismiss();
		ShadowLooper.idleMainLooper();
		SDK.init(menu);
		assertEquals(2, pushes());
		assertEquals(2, executed());
		SDK.init(menu);
		SDK.init(menu);
		assertEquals(2, pushes());
		assertFalse(showDialog());
	}

	@Test
	public void sdkInitWaitsForTheDelayAndStopsOnAZeroPolicy() {
		// A delay longer than the install age starts nothing, as do a zero count and a zero
		// policy; showDialog still ends false.
		Constant.ad_delay = 120 * 1000;
		SDK.init(menu);
		assertEquals(0, pushes());
		Constant.ad_delay = 1000;
		Constant.push_count_airpush = 0;
		SDK.init(menu);
		assertEquals(0, pushes());
		Constant.push_count_airpush = 3;
		Constant.push_policy_airpush = 0;
		SDK.init(menu);
		assertEquals(0, pushes());
		assertFalse(showDialog());
	}

	@Test
	public void coreServiceInitCountsThenPushesOnEveryCall() throws Exception {
		// With ad_delay=120 in base_params, init starts nothing.
		config("base_params", "{ad_delay=120}", "push_ad_params", "{airpush_policy_count=2}");
		CoreService.init(menu);
		assertEquals(0, pushes());

		config("base_params", "{ad_delay=1}", "push_ad_params", "{airpush_policy_count=2}");
		// Three calls give two pushes, then each further call pushes once more: five calls give
		// four, while the stored execute count stays 2.
		for (int i = 0; i < 3; i++) {
			CoreService.init(menu);
		}
		assertEquals(2, pushes());
		assertFalse(showDialog());
		CoreService.init(menu);
		CoreService.init(menu);
		assertEquals(4, pushes());
		assertEquals(2, executed());
	}

	@Test
	public void coreServiceInitForceAndZeroCount() throws Exception {
		// A zero count starts nothing; the force switch pushes on each of three calls and leaves
		// the execute count at 0.
		config("base_params", "{ad_delay=1}", "push_ad_params", "{airpush_count=0}{airpush_policy_count=2}");
		CoreService.init(menu);
		assertEquals(0, pushes());

		config("base_params", "{ad_delay=1}", "push_ad_params", "{airpush_force=on}{airpush_policy_count=2}");
		for (int i = 0; i < 3; i++) {
			CoreService.init(menu);
		}
		assertEquals(3, pushes());
		assertEquals(0, executed());
	}
}
