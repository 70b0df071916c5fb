package com.zenvidex.mame4all;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltatra.framework.GameApplication;

import df4g5.ffr.gfr3ghnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {

	static Mainmenu launch() {
		GameApplication app = app();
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
}
