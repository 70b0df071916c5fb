/*
 * Drives the rate, recommend and embedded-page activities under Robolectric with settings set
 * through config. A dialog activity that is not allowed to show finishes itself during setup, so
 * isFinishing right after setup tells whether it showed. Show counts and intervals persist between
 * builds in one test, which is why later builds in a test can be refused.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatra.framework.util.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {

	/**
	 * Resolves the view by its resource name through Resources, as the activities do.
	 */
	private static void click(Activity activity, String id) {
		activity.findViewById(Resources.getId(activity, id)).performClick();
	}

	/**
	 * Each call builds and runs a fresh RateActivity through onCreate, so it rechecks the show
	 * limits.
	 */
	private static RateActivity rate() {
		return Robolectric.buildActivity(RateActivity.class).setup().get();
	}

	@Test
	public void rateOpensThePlayPageAndStopsLaterShows() throws Exception {
		config("rate_share_params", "{rate_title=Like it?}{rate_message=Tell us}");
		RateActivity dialog = rate();
		assertFalse(dialog.isFinishing());
		assertEquals("Like it?", ((TextView) dialog.findViewById(Resources.getId(dialog, "rate_share_title"))).getText().toString());
		assertEquals("Tell us", ((TextView) dialog.findViewById(Resources.getId(dialog, "rate_share_content"))).getText().toString());
		// Rating opens the app's Play page and closes the dialog.
		click(dialog, "dialog_rate_btn");
		assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
				shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());
		// After a rating no later show is allowed.
		assertTrue(rate().isFinishing());
	}

	@Test
	public void shareSendsTheTextAndCancelCloses() throws Exception {
		// Interval 0 drops the time gap, so only cancel or share decides whether the next show
		// goes ahead.
		config("rate_share_params", "{show_interval=0}");
		RateActivity dialog = rate();
		click(dialog, "dialog_cancel_btn");
		assertTrue(dialog.isFinishing());

		dialog = rate();
		click(dialog, "dialog_share_btn");
		Intent share = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text names the device model and a market link for this package.
		assertEquals("Playing #MAME4all# on my " + Build.MODEL + ", https://market.android.com/details?id="
				+ app().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.isFinishing());
		// Sharing, like rating, stops every later show.
		assertTrue(rate().isFinishing());
	}

	@Test
	public void rateShowsAtMostShowCountADayShowIntervalApart() throws Exception {
		config("rate_share_params", "{show_count=2}{show_interval=0}");
		// With count 2 and no gap the first two shows pass and the third is refused.
		assertFalse(rate().isFinishing());
		assertFalse(rate().isFinishing());
		assertTrue(rate().isFinishing());

		config("rate_share_params", "{show_count=5}{show_interval=3600}");
		// Clears the saved show counts and times so the next limits start fresh.
		app().getSharedPreferences(app().getPackageName() + "_preferences", 0).edit().clear().commit();
		assertFalse(rate().isFinishing());
		// Within 3600 seconds of the last show a second is refused even though count 5 allows it.
		assertTrue(rate().isFinishing());
		// The earlier show is still recorded, and an interval that is not a number does not let a
		// new show through.
		config("rate_share_params", "{show_count=5}{show_interval=soon}");
		assertTrue(rate().isFinishing());
	}

	@Test
	public void recommendShowsTheAppWithItsIconAndOpensItsUrl() throws Exception {
		TestSupport.Server server = new TestSupport.Server();
		try {
			String params = "{app_title=Alpha}{app_desc=Fun}{app_url=market://details?id=com.example.alpha}"
					+ "{app_icon=" + server.url("/rec.png") + "}{show_count=3}{show_interval=0}";
			config("recommend_params", "{app_title=Alpha}{app_desc=Fun}");
			// Without an app url and icon the recommend dialog does not show.
			assertTrue(Robolectric.buildActivity(RecommendActivity.class).setup().get().isFinishing());

			// the icon is not there at the first show; the next show fetches it again
			config("recommend_params", params);
			assertFalse(Robolectric.buildActivity(RecommendActivity.class).setup().get().isFinishing());
			// Waits until the first show has requested the icon that the server cannot yet serve.
			TestSupport.awaitHit(server, "/rec.png");
			server.files.put("/rec.png", TestSupport.png());
			// The second show of three; it fetches the icon again, which the server now has.
			final RecommendActivity dialog = Robolectric.buildActivity(RecommendActivity.class).setup().get();
			assertFalse(dialog.isFinishing());
			assertEquals("Alpha", ((TextView) dialog.findViewById(Resources.getId(dialog, "r_dlg_title"))).getText().toString());
			assertEquals("Fun", ((TextView) dialog.findViewById(Resources.getId(dialog, "r_dlg_desc"))).getText().toString());
			final ImageView icon = (ImageView) dialog.findViewById(Resources.getId(dialog, "r_dlg_icon"));
			TestSupport.await(() -> icon.getDrawable() != null);
			click(dialog, "r_dlg_download");
			assertEquals("market://details?id=com.example.alpha", shadowOf(dialog).getNextStartedActivity().getDataString());
			assertTrue(dialog.isFinishing());

			RecommendActivity again = Robolectric.buildActivity(RecommendActivity.class).setup().get();
			assertFalse(again.isFinishing());
			click(again, "r_dlg_cancel");
			assertTrue(again.isFinishing());
			// A fourth show exceeds show_count=3 and is refused.
			assertTrue(Robolectric.buildActivity(RecommendActivity.class).setup().get().isFinishing());
			// Only the first two shows fetched the icon; the third made no request of its own.
			assertEquals(2, server.hits("/rec.png"));

			config("recommend_params", params.replace("{show_count=3}", "{show_count=9}"));
			TestSupport.install("com.example.alpha");
			// Even with a higher count, an app that is already installed is not recommended.
			assertTrue(Robolectric.buildActivity(RecommendActivity.class).setup().get().isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void embeddedPageLoadsWithTheAppsParametersAndSendsMarketLinksOut() throws Exception {
		// The page's URL takes device parameters, so the phone-state permission is granted first.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent intent = new Intent(app(), EmbeddedMoreActivity.class).putExtra("url", "http://127.0.0.1/more");
		EmbeddedMoreActivity page = Robolectric.buildActivity(EmbeddedMoreActivity.class, intent).setup().get();
		// The WebView is the second child of the activity's root layout.
		final WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The loaded URL is the given one plus the package id, channel, locale and a dd value;
		// only its start is fixed.
		assertTrue(loaded, loaded.startsWith("http://127.0.0.1/more?id=" + app().getPackageName() + "&ch=Google&l="
				+ java.util.Locale.getDefault() + "&dd="));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.alpha");
		// A market link leaves the page and starts an activity holding that link.
		assertEquals("market://details?id=com.example.alpha", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next");
		// Other links stay inside the WebView, which then loads them.
		TestSupport.await(() -> "http://127.0.0.1/next".equals(shadowOf(web).getLastLoadedUrl()));

		// a device with no app store: the market link is not followed, and the page stays
		shadowOf(app()).checkActivities(true);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.beta");
		assertFalse(page.isFinishing());
	}
}
