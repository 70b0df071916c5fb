/*
 * Tests the launcher activity Mainmenu: its coin line, how the sound box reaches the MAME4all
 * screen, and unpacking the ROM archive onto external storage. launch() is shared with ChooseTest.
 */
package com.zenvidex.mame4all;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltatra.framework.GameApplication;
import com.peltatra.framework.TestSupport;

import df4g5.ffr.gfr3ghnb.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {

	static Mainmenu launch() {
		GameApplication app = app();
		// Confirms that the manifest's launch intent names Mainmenu before building the activity
		// with that intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Mainmenu.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Mainmenu.class, launch).setup().get();
	}

	@Test
	public void launcherShowsTheMenuWithItsCoinLineHiddenWithoutData() {
		Mainmenu menu = launch();
		assertNotNull(menu.findViewById(R.id.startButton));
		assertNotNull(menu.findViewById(R.id.MenuSound));
		TextView coin = (TextView) menu.findViewById(R.id.MenuCoinNum);
		// Coins start at 10 but stay hidden while there is no more-games data.
		assertEquals("Coins: 10.0", coin.getText().toString());
		assertEquals(View.INVISIBLE, coin.getVisibility());
	}

	@Test
	public void coinLineShowsWithMoreGamesData() throws Exception {
		config("base_params", "{json_url=http://127.0.0.1/apps.json}");
		app().initAppData(appList("http://127.0.0.1"));
		TextView coin = (TextView) launch().findViewById(R.id.MenuCoinNum);
		assertEquals(View.VISIBLE, coin.getVisibility());
	}

	@Test
	public void soundSwitchReachesTheEmulator() {
		Mainmenu menu = launch();
		((CheckBox) menu.findViewById(R.id.MenuSound)).setChecked(true);
		MAME4all screen = Robolectric.buildActivity(MAME4all.class, new Intent()).setup().get();
		assertTrue(ChooseTest.textOf(screen).endsWith("sound=on"));
		((CheckBox) menu.findViewById(R.id.MenuSound)).setChecked(false);
		screen = Robolectric.buildActivity(MAME4all.class, new Intent()).setup().get();
		assertTrue(ChooseTest.textOf(screen).endsWith("sound=off"));
	}

	@Test
	public void romArchiveIsUnpackedOnlyBesideAZip() throws Exception {
		File roms = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/"
				+ app().getPackageName() + "/MAME4all/");
		File cfg = new File(roms, "cfg/mame4all.cfg");
		launch();
		// Unpacking runs off the main thread, so the test gives it time before checking that
		// nothing appeared.
		Thread.sleep(500);
		assertFalse(cfg.exists());

		// A one-byte game.zip is enough: only its presence under roms starts the unpacking that
		// writes cfg and saves.
		TestSupport.write(new File(roms, "roms/game.zip"), new byte[] { 1 });
		launch();
		TestSupport.await(() -> cfg.exists() && cfg.length() > 0);
		assertTrue(new File(roms, "saves/dont-delete-00001.bin").exists());
	}
}
