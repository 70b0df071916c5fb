/*
 * Runs the data service end to end against a local TestSupport.Server. Launching Mainmenu may
 * start KenelService, which fetches the list named by json_url, stores it, and downloads the icons
 * and the image ad. serve() publishes one list at both apps.json and apps_cn.json, with icons
 * under /icons and an ad image, and points base_params and image_ad_params at them. stop() shuts
 * the server and restores the locale, which one test changes.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvidex.mame4all.Mainmenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KenelServiceTest {
	/**
	 * Local HTTP server; hits(path) counts the requests made for a path.
	 */
	private TestSupport.Server server;
	private Locale locale;

	@Before
	public void serve() throws Exception {
		// Saved because chinaWithoutPlayFetchesTheCnList changes the JVM-wide default.
		locale = Locale.getDefault();
		server = new TestSupport.Server();
		String base = server.url("/icons");
		server.put("/apps.json", appList(base)).put("/apps_cn.json", appList(base));
		for (String name : new String[] { "alpha", "beta", "gamma" }) {
			server.files.put("/icons/" + name + ".png", TestSupport.png());
		}
		server.files.put("/ad.jpg", TestSupport.png());
		config("base_params", "{json_url=" + server.url("/apps.json") + "}{json_hour=2}",
				"image_ad_params", "{image_url=" + server.url("/ad.jpg") + "}");
	}

	@After
	public void stop() {
		server.stop();
		Locale.setDefault(locale);
	}

	/** Starts the menu and runs the data service if the menu asked for it; null if it did not. */
	private Intent startMenuAndService() throws Exception {
		Robolectric.buildActivity(Mainmenu.class).setup();
		Intent intent;
		// The empty loop skips other started services until KenelService appears or the queue runs
		// out.
		while ((intent = shadowOf(app()).getNextStartedService()) != null
				&& !KenelService.class.getName().equals(intent.getComponent().getClassName())) {
		}
		if (intent != null) {
			assertEquals("FetchDataReceiver", intent.getAction());
			// The service is started by hand and finishes its work later, so the test waits until
			// a last fetch time is recorded.
			Robolectric.buildService(KenelService.class, intent).create().startCommand(0, 1);
			TestSupport.await(() -> app().getConfiguration().getLastUpdateJsonTime() > 0);
		}
		return intent;
	}

	@Test
	public void serviceFetchesKeepsAndDownloadsOncePerJsonHour() throws Exception {
		startMenuAndService();
		// One fetch gives three distinct apps, each icon cached as net- plus its URL hashCode, and
		// the image ad with that URL's hashCode as its version.
		assertEquals(1, server.hits("/apps.json"));
		assertEquals(3, app().getDistinctAppDataList().size());
		for (String name : new String[] { "alpha", "beta", "gamma" }) {
			String icon = server.url("/icons/" + name + ".png");
			assertTrue(new File(GameApplication.BITMAPCACHE, "net-" + icon.hashCode()).exists());
		}
		String ad = server.url("/ad.jpg");
		assertTrue(new File(app().getConfiguration().getCacheRootPath(), "image_ad.jpg").exists());
		assertEquals(ad.hashCode(), app().getConfiguration().getImageAdVersion());
		// After a restart the two categories come back from stored data.
		assertEquals(2, TestSupport.restart().getAppCategoryList().size());

		// Within json_hour of the last fetch the menu starts no service and the server sees no new
		// request.
		assertNull(startMenuAndService());
		assertEquals(1, server.hits("/apps.json"));

		// With the list gone from the server and the fetch time reset, the service asks again, yet
		// the earlier list survives a restart.
		server.files.remove("/apps.json");
		app().getConfiguration().setLastUpdateJsonTime(0);
		startMenuAndService();
		assertEquals(2, server.hits("/apps.json"));
		assertEquals(3, TestSupport.restart().getDistinctAppDataList().size());
	}

	@Test
	public void chinaWithoutPlayFetchesTheCnList() throws Exception {
		// In the China locale without the store package the service fetches apps_cn.json, even
		// though json_url names apps.json.
		Locale.setDefault(Locale.CHINA);
		startMenuAndService();
		assertEquals(1, server.hits("/apps_cn.json"));
		assertEquals(0, server.hits("/apps.json"));
		assertEquals(3, app().getDistinctAppDataList().size());
	}
}
