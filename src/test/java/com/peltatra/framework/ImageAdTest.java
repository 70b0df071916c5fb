/*
 * Exercises ImageAdActivity against image_ad_params written through TestSupport.config as
 * brace-delimited key=value pairs. params() sets a full ad whose ok area spans the bottom and
 * whose close area sits top right, both in 320x480 reference coordinates. downloaded() puts the
 * image and matching version in place, without which isRun is false. Tests then drive the activity
 * with SplashTest.touch and read the intents it starts.
 */
package com.peltatra.framework;

import static com.peltatra.framework.TestSupport.app;
import static com.peltatra.framework.TestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImageAdTest {
	/**
	 * downloaded() stores this URL's String hashCode as the version.
	 */
	private static final String IMAGE = "http://127.0.0.1/ad.jpg";

	static void params(String more) throws Exception {
		// more is appended after the defaults, so a test can add keys such as expire_date or
		// web_embedded.
		config("image_ad_params", "{image_url=" + IMAGE + "}{url=http://127.0.0.1/promo}{duration=5}"
				+ "{ok_button_position=0,400,320,480}{exit_button_position=280,0,320,40}" + more);
	}

	/** The image as the data service keeps it. */
	static void downloaded() throws Exception {
		// The image must sit as image_ad.jpg under the configuration's cache root.
		TestSupport.write(new File(app().getConfiguration().getCacheRootPath(), "image_ad.jpg"), TestSupport.png());
		// The same hashCode the data service stores after a real download, as KenelServiceTest
		// checks.
		app().getConfiguration().setImageAdVersion(IMAGE.hashCode());
	}

	@Test
	public void isRunNeedsTheDownloadedVersionAFutureDateAndAnAbsentTarget() throws Exception {
		params("");
		// Parameters alone are not enough: without the image and version isRun is false.
		assertFalse(ImageAdActivity.isRun(app()));
		downloaded();
		assertTrue(ImageAdActivity.isRun(app()));
		// expire_date=000101 makes isRun false even with the image in place.
		params("{expire_date=000101}");
		assertFalse(ImageAdActivity.isRun(app()));

		// For a market URL the target package counts: with only the store package installed isRun
		// is true, and once com.example.new is installed it turns false.
		config("image_ad_params", "{image_url=" + IMAGE + "}{url=market://details?id=com.example.new}");
		TestSupport.install("com.android.vending");
		assertTrue(ImageAdActivity.isRun(app()));
		TestSupport.install("com.example.new");
		assertFalse(ImageAdActivity.isRun(app()));
	}

	@Test
	public void okAreaOpensTheUrlEmbeddedOrOutside() throws Exception {
		// web_embedded=on sends the ok touch to EmbeddedMoreActivity with the url extra, and the
		// ad stays open.
		params("{web_embedded=on}");
		downloaded();
		ImageAdActivity ad = Robolectric.buildActivity(ImageAdActivity.class).setup().get();
		assertFalse(ad.isFinishing());
		// (100,450) falls inside the ok area 0,400,320,480.
		SplashTest.touch(ad, 100, 450);
		Intent embedded = shadowOf(ad).getNextStartedActivity();
		assertEquals(EmbeddedMoreActivity.class.getName(), embedded.getComponent().getClassName());
		assertEquals("http://127.0.0.1/promo", embedded.getStringExtra("url"));
		assertFalse(ad.isFinishing());
		// (300,20) falls inside the close area 280,0,320,40, which finishes the activity.
		SplashTest.touch(ad, 300, 20);
		assertTrue(ad.isFinishing());

		params("");
		ad = Robolectric.buildActivity(ImageAdActivity.class).setup().get();
		SplashTest.touch(ad, 100, 450);
		// Without web_embedded the url goes out as plain intent data and the ad finishes.
		assertEquals("http://127.0.0.1/promo", shadowOf(ad).getNextStartedActivity().getDataString());
		assertTrue(ad.isFinishing());

		params("{expire_date=000101}");
		// An expired ad finishes already during create, before start or resume.
		assertTrue(Robolectric.buildActivity(ImageAdActivity.class).create().get().isFinishing());
	}

	@Test
	public void missingKeysKeepTheDefaultsAndChinaWithoutPlayOpensTheListedApp() throws Exception {
		// No duration or button positions given, yet the activity opens, so defaults stand in for
		// them.
		config("image_ad_params", "{image_url=" + IMAGE + "}{url=http://127.0.0.1/promo}");
		downloaded();
		assertFalse(Robolectric.buildActivity(ImageAdActivity.class).setup().get().isFinishing());

		// The default locale is JVM-wide, so the finally block restores it for later tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			// Loads the list so com.example.beta is a known app.
			app().initAppData(TestSupport.appList("http://127.0.0.1"));
			config("image_ad_params", "{image_url=" + IMAGE + "}{url=market://details?id=com.example.beta}"
					+ "{ok_button_position=0,400,320,480}");
			// In the China locale with no store package, a market URL for a listed app still runs,
			// and the ok touch opens that same URL.
			assertTrue(ImageAdActivity.isRun(app()));
			ImageAdActivity ad = Robolectric.buildActivity(ImageAdActivity.class).setup().get();
			assertFalse(ad.isFinishing());
			SplashTest.touch(ad, 100, 450);
			assertEquals("market://details?id=com.example.beta", shadowOf(ad).getNextStartedActivity().getDataString());
			assertTrue(ad.isFinishing());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
