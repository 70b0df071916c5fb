/*
 * Checks GameApplication's app list and its parsers under Robolectric. It covers grouping a JSON
 * list into categories, lookup by package, reading a written list back after a restart, and where
 * the bitmap cache goes when external storage cannot hold a folder. It also covers when the data
 * service is due and what SplashParser and GameDataParser read. Each test gets its application
 * from TestSupport.app(). TestSupport.appList(base) gives the same sample list, with icon URLs
 * under the given base.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltatra.framework.data.GameItem;
import com.peltatra.framework.moreexchange.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

	/**
	 * Turns apps into their names in list order, so order and repeats both show in the equality
	 * checks.
	 */
	private static List<String> names(List<AppData> apps) {
		List<String> names = new ArrayList<String>();
		for (AppData app : apps) {
			names.add(app.name);
		}
		return names;
	}

	@Test
	public void appDataKeepsCategoriesInOrderAndNamesOnce() {
		GameApplication app = app();
		// A new application holds no app data until initAppData is called.
		assertTrue(app.getAppData().isEmpty());
		app.initAppData(appList("http://127.0.0.1/i"));

		// Categories come back as arcade then puzzle, and within puzzle Beta precedes Alpha, so
		// entries are not sorted by name.
		assertEquals(Arrays.asList("arcade", "puzzle"), app.getAppCategoryList());
		assertEquals(Arrays.asList("Beta", "Alpha"), names(app.getAppData().get("puzzle")));
		// The parser finds four items in this list (see the last test), but only three names come
		// back here, so the repeated app is listed once.
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), names(app.getDistinctAppDataList()));
		// Lookup is by package name; an unknown package gives null rather than an empty entry.
		assertEquals("About Beta", app.getAppData("com.example.beta").desc);
		assertNull(app.getAppData("com.example.missing"));

		// Text that is not JSON, and empty text, leave the earlier categories in place instead of
		// clearing them.
		app.initAppData("not json");
		app.initAppData("");
		assertEquals(Arrays.asList("arcade", "puzzle"), app.getAppCategoryList());
	}

	@Test
	public void appListOutlivesRestart() throws Exception {
		// The restarted application rebuilds the distinct list from what writeLocal stored, in the
		// same order a direct initAppData gives.
		app().writeLocal(appList("http://127.0.0.1/i"));
		GameApplication restarted = TestSupport.restart();
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), names(restarted.getDistinctAppDataList()));
	}

	@Test
	public void unwritableExternalStorageGivesTheAppsOwnCache() throws Exception {
		// external storage under a plain file, so no folder can be made there
		File blocker = new File(app().getFilesDir(), "blocker");
		TestSupport.write(blocker, new byte[] { 1 });
		// The storage directory changes before the restart, so the new application sees the
		// blocked location from its start.
		ShadowEnvironment.setExternalStorageDirectory(new File(blocker, "sd").toPath());
		TestSupport.restart();
		// With no usable external root, getCacheRootPath is null and BITMAPCACHE falls back to a
		// cache folder in the app's own cache directory.
		assertNull(new Configuration(app()).getCacheRootPath());
		assertEquals(new File(app().getCacheDir(), "cache").getPath(), GameApplication.BITMAPCACHE);
	}

	@Test
	public void serviceIsNeededWhenNeverFetchedOrWhenDue() {
		GameApplication app = app();
		Configuration conf = app.getConfiguration();
		long hour = 60 * 60 * 1000L;
		// With no fetch time recorded, the service is needed whatever json_hour says.
		assertTrue(app.isNeedStartService("2", 120000L));

		conf.setLastUpdateJsonTime(System.currentTimeMillis() - hour);
		// Last fetch one hour ago: a json_hour of 2 is not yet due.
		assertFalse(app.isNeedStartService("2", 120000L));
		// json_hour is trimmed, and one hour has already passed, so " 1 " is due.
		assertTrue(app.isNeedStartService(" 1 ", 120000L));
		// a missing or non-number json_hour gives the interval
		assertTrue(app.isNeedStartService(null, 120000L));
		// The two-hour interval has not passed, so the service is not due.
		assertFalse(app.isNeedStartService("soon", 2 * hour));
	}

	@Test
	public void splashParserReadsFieldsAndEmptyArrays() {
		// duration arrives as a string but is read as an int, ok keeps its order, and the absent
		// close gives an empty array, not null.
		SplashParser parser = new SplashParser("{\"duration\":\"8\",\"img\":\"http://h/s.png\","
				+ "\"action\":\"market://details?id=com.x\",\"pname\":\"com.x\",\"ok\":[\"0\",\"400\",\"320\",\"480\"],"
				+ "\"filters\":[\"com.y\"]}");
		parser.parser();
		SplashItem item = parser.getItem();
		assertEquals(8, item.duration);
		assertEquals("http://h/s.png", item.img);
		assertEquals("market://details?id=com.x", item.action);
		assertEquals("com.x", item.pname);
		assertArrayEquals(new String[] { "0", "400", "320", "480" }, item.ok);
		assertArrayEquals(new String[0], item.close);
		assertArrayEquals(new String[] { "com.y" }, item.filters);
	}

	@Test
	public void gameDataParserReadsTheListAndRefusesOtherText() {
		GameDataParser parser = new GameDataParser(appList("http://h"));
		assertTrue(parser.parser());
		List<GameItem> items = parser.getGameItems();
		assertEquals(4, items.size());
		GameItem beta = items.get(2);
		assertEquals("Beta", beta.name);
		assertEquals("http://h/beta.png", beta.icon);
		assertEquals("market://details?id=com.example.beta", beta.action);
		assertEquals("puzzle", beta.type);
		assertEquals("com.example.beta", beta.pname);

		// A JSON object without the list makes parser() return false and leaves an empty item
		// list.
		GameDataParser bad = new GameDataParser("{\"name\":\"x\"}");
		assertFalse(bad.parser());
		assertTrue(bad.getGameItems().isEmpty());
	}
}
