/*
 * Checks the more-games screen and its icon view against a loopback server that serves the same
 * small PNG as alpha, beta and gamma icons. A fresh server is started before each test and stopped
 * after it. The first test sends app data through the menu's intent into a pager of category tabs.
 * The second drives AsyncImageView's download and cache. The third opens the screen with no data
 * at all.
 */
package com.peltatra.framework.moreexchange;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.appList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatra.framework.CoreService;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.TestSupport;
import com.peltatra.framework.moreexchange.cache.ImageCache;
import com.peltatra.framework.ui.AsyncImageView;
import com.zenvidex.mame4all.Mainmenu;

import df4g5.ffr.gfr3ghnb.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesActivityTest {
	private TestSupport.Server server;

	@Before
	public void serve() throws Exception {
		server = new TestSupport.Server();
		// These lowercase names match the icon paths that appList builds under server.url(""), so
		// every app row's icon can be downloaded.
		for (String name : new String[] { "alpha", "beta", "gamma" }) {
			server.files.put("/" + name + ".png", TestSupport.png());
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The list of the page on screen. */
	private static ListView currentList(MoreGamesActivity activity, ViewPager pager) {
		// Builds the tag that the pager's page fragments are found by, from the pager id and the
		// current position.
		String tag = "android:switcher:" + R.id.pager + ":" + pager.getCurrentItem();
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	@Test
	public void tabsPerCategoryPagesListAppsAndATapOpensTheApp() throws Exception {
		// appList gives arcade (Alpha, Gamma) and puzzle (Beta, Alpha), so two tabs are expected,
		// in that order.
		app().initAppData(appList(server.url("")));
		Activity menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		CoreService.startMoreActivity(menu);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());
		// The extra "2" selects the second tab, which shows up as pager item 1, so the page extra
		// counts from 1.
		intent.putExtra("page", "2");
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get();

		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, tabs.getChildCount());
		assertEquals("ARCADE", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("PUZZLE", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		// A tap on a tab must both switch the pager and move the selected state off the other tab.
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());

		ListView list = currentList(activity, pager);
		// Icons are cached as "net-" plus the URL's hash code in BITMAPCACHE. Waiting for Gamma's
		// file means its download has ended before the row is built.
		File gamma = new File(GameApplication.BITMAPCACHE, "net-" + server.url("/gamma.png").hashCode());
		TestSupport.await(() -> gamma.exists());
		// Position 1 of the arcade list is Gamma, the second arcade entry in appList order.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Gamma", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals("About Gamma", ((TextView) row.findViewById(R.id.appDesc)).getText().toString());
		// The drawable is set asynchronously, so the test waits for it instead of asserting at
		// once.
		TestSupport.await(() -> ((ImageView) row.findViewById(R.id.appIcon)).getDrawable() != null);

		// Row 1's action is the market URL that appList built from the lowercased name "gamma".
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.gamma", open.getDataString());
	}

	@Test
	public void iconsShowTheLatestUrlAndNoCutDownloadIsKept() throws Exception {
		AsyncImageView icon = new AsyncImageView(app());
		Bitmap beta = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Beta is put in the cache first, so the second setImageUrl can be served from the cache
		// at once while alpha is still downloading.
		ImageCache.cacheBitmap("net-" + server.url("/beta.png").hashCode(), beta);
		// rebound to a cached icon while the first one still downloads
		icon.setImageUrl(app(), server.url("/alpha.png"));
		icon.setImageUrl(app(), server.url("/beta.png"));
		File alpha = new File(GameApplication.BITMAPCACHE, "net-" + server.url("/alpha.png").hashCode());
		// Waits until alpha's bytes are on disk and its file name has left queueMap, so the late
		// alpha result has had its chance; the icon must still show beta.
		TestSupport.await(() -> alpha.length() > 0 && !GameApplication.queueMap.containsKey(alpha.getName()));
		assertSame(beta, ((BitmapDrawable) icon.getDrawable()).getBitmap());

		// A cut path gets half its body and then an IOException, as on a dropped connection.
		server.cut.add("/gamma.png");
		icon.setImageUrl(app(), server.url("/gamma.png"));
		TestSupport.awaitHit(server, "/gamma.png");
		// no bytes under the cache name (the host's decodeFile leaves an empty file where it looked)
		assertEquals(0, new File(GameApplication.BITMAPCACHE, "net-" + server.url("/gamma.png").hashCode()).length());
	}

	@Test
	public void withoutDataTheScreenFinishes() {
		MoreGamesActivity activity = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		// With no app data loaded, the screen finishes itself during setup.
		assertTrue(activity.isFinishing());
	}
}
