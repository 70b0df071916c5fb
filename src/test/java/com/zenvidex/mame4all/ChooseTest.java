/*
 * Tests the Choose screen reached from the menu's start button. Checked boxes become int extras
 * for MAME4all. When more-games data is present, some boxes are gated behind a coin balance, and
 * apps installed from the more-games list credit points. That state lives in the
 * "com.zenvidex.mame4all" shared preferences and in Mainmenu's statics. The third test shows that
 * the json_url parameter is read again at each tap.
 */
package com.zenvidex.mame4all;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltatra.framework.TestSupport;
import com.peltatra.framework.moreexchange.MoreGamesActivity;

import df4g5.ffr.gfr3ghnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

	/** Opens Choose the way the menu's start button does. */
	private static ActivityController<Choose> openChoose() {
		// The start button's own intent is checked and then used to build Choose, so any extras
		// the menu puts on it reach the screen.
		Mainmenu menu = MainmenuTest.launch();
		menu.findViewById(R.id.startButton).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(Choose.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Choose.class, next).setup();
	}

	private static void moreGamesData(String jsonUrl) throws Exception {
		config("base_params", "{json_url=" + jsonUrl + "}");
		app().initAppData(appList("http://127.0.0.1"));
	}

	private static CheckBox box(Choose choose, int id) {
		return (CheckBox) choose.findViewById(id);
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("com.zenvidex.mame4all", Context.MODE_PRIVATE);
	}

	@Test
	public void enterStartsTheEmulatorWithTheCheckedCodesAndBackCloses() {
		Choose choose = openChoose().get();
		box(choose, R.id.ProductPower).setChecked(true);
		box(choose, R.id.ProductSneak).setChecked(true);
		box(choose, R.id.ProductGod).setChecked(true);
		// Unchecking God again must leave its extra at 0, while the checked Power and Sneak carry
		// 2 and 5.
		box(choose, R.id.ProductGod).setChecked(false);
		choose.findViewById(R.id.VipEnterButton).performClick();

		Intent emulator = shadowOf(choose).getNextStartedActivity();
		assertEquals(MAME4all.class.getName(), emulator.getComponent().getClassName());
		assertEquals(0, emulator.getIntExtra("god", -1));
		assertEquals(2, emulator.getIntExtra("power", -1));
		assertEquals(0, emulator.getIntExtra("dshe", -1));
		assertEquals(0, emulator.getIntExtra("faint", -1));
		assertEquals(5, emulator.getIntExtra("sneak", -1));
		MAME4all screen = Robolectric.buildActivity(MAME4all.class, emulator).setup().get();
		// MAME4all writes one name=code line per option, in this order.
		assertTrue(textOf(screen).contains("god=0\npower=2\ndshe=0\nfaint=0\nsneak=5"));

		choose.findViewById(R.id.BackButton).performClick();
		assertTrue(choose.isFinishing());
	}

	static String textOf(MAME4all screen) {
		// MAME4all's content view holds a single TextView.
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void gateSpendsTenCoinsThenOpensMoreGames() throws Exception {
		moreGamesData("http://127.0.0.1/apps.json");
		Choose choose = openChoose().get();

		// The menu starts at 10 coins. The first gated tap spends them, so the balance becomes 0,
		// the box does not stay checked, and no screen opens.
		box(choose, R.id.ProductGod).setChecked(true);
		assertFalse(box(choose, R.id.ProductGod).isChecked());
		assertEquals(0f, prefs().getFloat("PREF_GLOBAL_BALANCE", -1), 0);
		assertEquals("Balance: 0.0\r\nTotal points: 0.0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choose).getNextStartedActivity());

		// With no coins left, a gated tap opens MoreGamesActivity instead of checking the box.
		box(choose, R.id.ProductFaint).setChecked(true);
		assertFalse(box(choose, R.id.ProductFaint).isChecked());
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

		// Boxes that were refused never reach the emulator, so god and faint stay 0.
		choose.findViewById(R.id.VipEnterButton).performClick();
		Intent emulator = shadowOf(choose).getNextStartedActivity();
		assertEquals(0, emulator.getIntExtra("god", -1));
		assertEquals(0, emulator.getIntExtra("faint", -1));
	}

	@Test
	public void enoughPointsOrNoMoreGamesDataLetTheBoxesCheck() throws Exception {
		moreGamesData("http://127.0.0.1/apps.json");
		Choose choose = openChoose().get();
		// A total of 165 lets Dshe check without the gate, and dshe then passes 3.
		Mainmenu.setfTotalIntegration(165);
		box(choose, R.id.ProductDshe).setChecked(true);
		assertTrue(box(choose, R.id.ProductDshe).isChecked());

		Mainmenu.setfTotalIntegration(0);
		// With json_url pointing elsewhere the gate is off, so Faint checks and passes 4.
		moreGamesData("http://127.0.0.1/offmore.json");
		box(choose, R.id.ProductFaint).setChecked(true);
		assertTrue(box(choose, R.id.ProductFaint).isChecked());
		choose.findViewById(R.id.VipEnterButton).performClick();
		Intent emulator = shadowOf(choose).getNextStartedActivity();
		assertEquals(3, emulator.getIntExtra("dshe", -1));
		assertEquals(4, emulator.getIntExtra("faint", -1));
	}

	@Test
	public void appsInstalledFromMoreGamesPayTwentyOnce() throws Exception {
		moreGamesData("http://127.0.0.1/apps.json");
		ActivityController<Choose> controller = openChoose();
		Choose choose = controller.get();
		box(choose, R.id.ProductGod).setChecked(true);
		// The first tap spends the starting coins and the second opens the more-games list, as in
		// the gate test.
		box(choose, R.id.ProductGod).setChecked(true);
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

		// com.example.beta is in the app list, so when Choose resumes, its install credits 20 to
		// both the balance and the total.
		TestSupport.install("com.example.beta");
		controller.pause().stop().restart().start().resume();
		assertEquals(20f, prefs().getFloat("PREF_GLOBAL_BALANCE", -1), 0);
		assertEquals(20f, prefs().getFloat("PREF_GLOBAL_DIANRU_TOTAL_INT", -1), 0);

		// A second resume must not pay again, and Mainmenu's statics hold the same 20.
		controller.pause().stop().restart().start().resume();
		assertEquals(20f, Mainmenu.getBalance(), 0);
		assertEquals(20f, Mainmenu.getfTotalIntegration(), 0);
	}
}
