/*
 * Drives the exit dialogs of SDK and CoreService on a real Mainmenu and checks which apps they
 * promote, what each button starts and which listener each button calls. The setup pins both
 * classes' starting indexes so the promoted apps follow a known turn, and the app list decides
 * whether the promotion banner appears at all. Only one exit dialog may show at a time: a second
 * request returns null while the first is open.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.peltatra.framework.moreexchange.MoreGamesActivity;
import com.peltatra.framework.ui.MoreClickListener;
import com.peltatra.framework.ui.OnCancelListener;
import com.peltatra.framework.ui.OnExitListener;
import com.peltatra.framework.util.Resources;
import com.zenvidex.mame4all.Mainmenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	private Mainmenu menu;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void menu() throws Exception {
		// Pins SDK's private startIndex and CoreService.start to 1 so the expected app names hold
		// on every run.
		Field startIndex = SDK.class.getDeclaredField("startIndex");
		startIndex.setAccessible(true);
		startIndex.setInt(null, 1);
		CoreService.start = 1;
		menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
	}

	@After
	public void closeDialogs() {
		// Dismisses any dialog still open and runs pending main-thread work, so no dialog carries
		// into the next test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		ShadowLooper.idleMainLooper();
	}

	private static View view(Dialog dialog, String name) {
		return dialog.findViewById(Resources.getId(dialog.getContext(), name));
	}

	private static String text(Dialog dialog, String name) {
		return ((TextView) view(dialog, name)).getText().toString();
	}

	/**
	 * Every button checked this way must also close its dialog.
	 */
	private static void click(Dialog dialog, String name) {
		view(dialog, name).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	private void withThreeApps() {
		// Loads three apps, Alpha, Beta and Gamma, into the application.
		app().initAppData(appList("http://127.0.0.1"));
	}

	private void offline() {
		// Marks every network disconnected, so NetUtils.isConnectedToInternet returns false and
		// the dialogs hide the more button.
		for (NetworkInfo info : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	private Intent started() {
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * A promotion must open the app's market page as a VIEW intent in a new task.
	 */
	private void assertMarket(String pname) {
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + pname, intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	private OnExitListener onExit() {
		return new OnExitListener() {
			public void onExitEvent() {
				events.add("exit");
			}
		};
	}

	private OnCancelListener onCancel() {
		return new OnCancelListener() {
			public void onCancelEvent() {
				events.add("cancel");
			}
		};
	}

	@Test
	public void backOnTheMenuShowsThePlainDialogOneAtATime() {
		menu.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Quit the game?", text(dialog, "quit_question"));
		// With no apps loaded the dialog has no banner views at all.
		assertNull(view(dialog, "game_name"));
		// A second request while the first dialog shows returns null.
		assertNull(SDK.exit(menu));

		click(dialog, "no");
		dialog = SDK.exit(menu);
		click(dialog, "ok");
		dialog = SDK.exit(menu);
		click(dialog, "more");
		// With no apps, more closes the dialog without starting anything.
		assertNull(started());
		dialog = SDK.exit(menu);
		click(dialog, "yes");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sdkBannerDialogPromotesTwoAppsInTurn() {
		withThreeApps();
		Dialog dialog = SDK.exit(menu);
		// The first dialog leads with Gamma and shows Beta second; layout1 is the second app's
		// entry.
		assertEquals("Gamma", text(dialog, "game_name"));
		assertEquals("About Gamma", text(dialog, "game_desc"));
		assertEquals("Beta", text(dialog, "game_name1"));
		click(dialog, "layout1");
		assertMarket("com.example.beta");

		dialog = SDK.exit(menu);
		// The next dialog moves on: Alpha leads and Gamma is second.
		assertEquals("Alpha", text(dialog, "game_name"));
		assertEquals("Gamma", text(dialog, "game_name1"));
		click(dialog, "more");
		assertEquals(MoreGamesActivity.class.getName(), started().getComponent().getClassName());

		offline();
		dialog = SDK.exit(menu);
		// Offline, more is hidden, yet tapping layout still opens the lead app.
		assertEquals(View.GONE, view(dialog, "more").getVisibility());
		click(dialog, "layout");
		assertMarket("com.example.alpha");
	}

	@Test
	public void sdkExitHandsTheButtonsToTheListeners() {
		withThreeApps();
		final boolean[] more = { false };
		MoreClickListener moreClick = new MoreClickListener() {
			public void onMoreClick() {
				more[0] = true;
			}
		};
		Dialog dialog = SDK.exit(menu, onExit(), onCancel(), true, true, moreClick, true);
		assertNotNull(view(dialog, "game_name"));
		// The listener form also refuses a second dialog while one is open.
		assertNull(SDK.exit(menu, onExit(), onCancel(), true, true, moreClick, true));
		click(dialog, "more");
		assertTrue(more[0]);
		// A MoreClickListener takes the more tap in place of opening the more-games screen.
		assertNull(started());
		click(SDK.exit(menu, onExit(), onCancel(), true, true, null, true), "ok");
		// Ok and no both report cancel.
		click(SDK.exit(menu, onExit(), onCancel(), true, true, null, true), "no");
		assertEquals("[cancel, cancel]", events.toString());

		// With the three flags false the dialog has neither banner nor more button.
		dialog = SDK.exit(menu, onExit(), onCancel(), false, false, null, false);
		assertNull(view(dialog, "game_name"));
		assertEquals(View.GONE, view(dialog, "more").getVisibility());
		click(dialog, "yes");
		assertEquals("[cancel, cancel, exit]", events.toString());
		// Yes hands exiting to the listener without finishing the menu.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void coreServiceDialogsPromoteAppsAndOpenMoreGames() {
		withThreeApps();
		Dialog dialog = CoreService.exit(menu, false);
		assertEquals("Gamma", text(dialog, "game_name"));
		assertEquals("Beta", text(dialog, "game_name1"));
		// The dialog from exit(menu, false) still blocks the one-argument form.
		assertNull(CoreService.exit(menu));
		click(dialog, "download");
		assertMarket("com.example.gamma");
		dialog = CoreService.exit(menu);
		assertEquals("Alpha", text(dialog, "game_name"));
		assertEquals("Gamma", text(dialog, "game_name1"));
		// In the second dialog Gamma is the second app, so download1 opens Gamma.
		click(dialog, "download1");
		assertMarket("com.example.gamma");
		click(CoreService.exit(menu), "more");
		assertEquals(MoreGamesActivity.class.getName(), started().getComponent().getClassName());

		offline();
		dialog = CoreService.exit(menu);
		assertEquals(View.GONE, view(dialog, "more").getVisibility());
		click(dialog, "ok");
		// An empty JSON array parses, so the app list becomes empty and the next dialog has no
		// banner.
		app().initAppData("[]");
		dialog = CoreService.exit(menu);
		assertNull(view(dialog, "game_name"));
		click(dialog, "no");
	}

	@Test
	public void coreServiceYesRunsTheExitCommandFinishesThenCallsTheListener() throws Exception {
		// The exit command is switched on and points at the share screen.
		config("exit_game_action", "{exe=on}{cmd=action://share}");
		OnExitListener exit = new OnExitListener() {
			public void onExitEvent() {
				events.add(menu.isFinishing() ? "exit after finish" : "exit");
			}
		};
		click(CoreService.exit(menu, exit, onCancel()), "ok");
		click(CoreService.exit(menu, exit, onCancel()), "no");
		assertEquals("[cancel, cancel]", events.toString());
		// Neither ok nor no marks the application as exiting.
		assertFalse(GameApplication.exit);

		click(CoreService.exit(menu, exit, onCancel()), "yes");
		assertTrue(GameApplication.exit);
		assertEquals(RateActivity.class.getName(), started().getComponent().getClassName());
		// Yes sets the exit flag, runs the exit command, and calls the listener only after the
		// menu has begun finishing.
		assertEquals("[cancel, cancel, exit after finish]", events.toString());
	}
}
