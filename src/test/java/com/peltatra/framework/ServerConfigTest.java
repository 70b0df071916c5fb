package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		assertEquals(30000, Constant.ad_delay);
		assertFalse(Constant.banner_switch);
		assertEquals(4, Constant.push_policy_airpush);
		assertEquals(5000, Constant.push_interval_leadbolt);
		assertEquals("unit-1", Constant.ID_ADMOB);
		assertArrayEquals(new String[] { "a", "b" }, Constant.ID_CHARTBOST);
	}

	@Test
	public void onlineConfigFetchesTheServerConfigAndItsItems() throws Exception {
		TestSupport.Server server = TestSupport.loadServerConfig(1);
		try {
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
			assertEquals(splash, app().getSplash("com.example.new"));
			assertEquals(null, app().getSplash("com.example.other"));
		} finally {
			server.stop();
		}
	}
}
