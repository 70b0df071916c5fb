/*
 * Checks how stored and online configuration fill the static Constant fields and the application's
 * current items. ad_ctrl and ad_ids are applied when the application starts, so the first test
 * restarts after writing them. The other tests fetch a server config through
 * TestSupport.loadServerConfig or MobclickAgent.updateOnlineConfig, then inspect the push and
 * splash items chosen.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

	@Test
	public void startAppliesAdControlAndAdIds() throws Exception {
		config("ad_ctrl", "{ad_delay=30}{banner_switch=off}{push_policy_airpush=4}{push_interval_leadbolt=5}",
				"ad_ids", "{admob=unit-1}{chartboost=a,b}");
		TestSupport.restart();
		// Seconds become milliseconds: ad_delay 30 gives 30000, and the push interval 5 gives
		// 5000.
		assertEquals(30000, Constant.ad_delay);
		assertFalse(Constant.banner_switch);
		assertEquals(4, Constant.push_policy_airpush);
		assertEquals(5000, Constant.push_interval_leadbolt);
		assertEquals("unit-1", Constant.ID_ADMOB);
		// A comma-separated id list is split into an array, keeping order.
		assertArrayEquals(new String[] { "a", "b" }, Constant.ID_CHARTBOST);
	}

	@Test
	public void onlineConfigFetchesTheServerConfigAndItsItems() throws Exception {
		TestSupport.Server server = TestSupport.loadServerConfig(1);
		try {
			// Constant.url and the other ad settings come from the served config, which also
			// yields two categories.
			assertEquals(server.url("/apps.json"), Constant.url);
			assertEquals(0, Constant.ad_delay);
			assertTrue(Constant.laucher_switch);
			assertEquals("991231", Constant.splash_expire_date);
			assertEquals(2, app().getAppCategoryList().size());

			NotificationItem push = app().currentNotification();
			assertEquals("Try it", push.title);
			assertEquals(7, push.advertId);
			SplashItem splash = app().currentSplash();
			assertEquals(server.url("/splash.png"), splash.img);
			assertEquals(3, splash.duration);
			// getSplash looks up by package: com.example.new returns the current splash, another
			// package gives null.
			assertEquals(splash, app().getSplash("com.example.new"));
			assertEquals(null, app().getSplash("com.example.other"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void itemsKeepTheirPlaceWhenAnEarlierOneFailsAndCutImagesAreNotKept() throws Exception {
		final TestSupport.Server s = new TestSupport.Server();
		try {
			// the first items (all the weight) are missing; the second ones load
			s.put("/config.json", "{\"push_params\":{\"expire\":\"991231\",\"items\":[{\"url\":\"" + s.url("/gone.json")
					+ "\",\"weight\":\"100\"},{\"url\":\"" + s.url("/push2.json") + "\",\"weight\":\"0\"}]},"
					+ "\"splash_params\":{\"expire\":\"991231\",\"items\":[{\"url\":\"" + s.url("/none.json")
					+ "\",\"weight\":\"100\"},{\"url\":\"" + s.url("/splash2.json") + "\",\"weight\":\"0\"}]}}");
			// Only the second items exist on the server; the splash image is also listed in cut.
			s.put("/push2.json", "{\"advertid\":\"8\",\"title\":\"Other\",\"urls\":[\"http://127.0.0.1/x\"]}");
			s.put("/splash2.json", "{\"img\":\"" + s.url("/cut.png") + "\",\"action\":\"http://127.0.0.1/x\",\"pname\":\"com.example.two\"}");
			s.files.put("/cut.png", TestSupport.png());
			s.cut.add("/cut.png");
			// en_server points the online config here; the fetch runs in the background, so the
			// test waits until both second items are cached in BITMAPCACHE.
			config("en_server", "{url=" + s.url("/config.json") + "}");
			MobclickAgent.updateOnlineConfig(app());
			TestSupport.await(() -> new File(GameApplication.BITMAPCACHE, "push2.json").exists()
					&& new File(GameApplication.BITMAPCACHE, "splash2.json").exists());
			// The weighted first items failed, so no current push or splash is chosen, yet the
			// second splash is still found by its package.
			assertNull(app().currentNotification());
			assertNull(app().currentSplash());
			assertEquals("http://127.0.0.1/x", app().getSplash("com.example.two").action);

			TestSupport.awaitHit(s, "/cut.png");
			// The image was requested but is not kept as img- plus its URL hashCode.
			assertFalse(new File(GameApplication.BITMAPCACHE, "img-" + s.url("/cut.png").hashCode()).exists());
		} finally {
			s.stop();
		}
	}
}
