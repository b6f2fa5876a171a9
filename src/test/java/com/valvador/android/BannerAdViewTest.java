/*
 * Robolectric tests that put a BannerAdView in an activity against an AdServer on a free local
 * port, whose URL is written into the app's meta-data. Each fetch runs on a real thread, so settle
 * joins refreshThread and then idles the main looper to run what it posted. Each test gets its own
 * server, stopped after the test.
 */
package com.valvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The banner in an activity, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
	/**
	 * The ad fills every BannerAd field, which the tap test checks after a Parcel round trip.
	 */
	final AdServer server = newServer("{\"creativeid\":\"c1\",\"text\":\"Banner text\",\"html\":\"<p>ad</p>\","
			+ "\"expiry\":30,\"interstitial\":true,\"launch\":{\"class\":\"com.example.Main\"}}");

	/** A running stand-in server, whose address the app's meta-data names. */
	static AdServer newServer(String ad) {
		try {
			// Port 0 lets the system choose a free port; url() reads the port actually bound.
			AdServer server = new AdServer(ad, 0);
			Bundle metaData = new Bundle();
			metaData.putString("com.valvador.android.SERVER", server.url());
			// Robolectric's PackageManager returns this mutable package info, so Constants.server
			// reads this address.
			packageInfo().applicationInfo.metaData = metaData;
			return server;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The app's package, as the PackageManager gives it. */
	static PackageInfo packageInfo() {
		Context context = RuntimeEnvironment.getApplication();
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Waits for the banner's fetch and runs what it posted. */
	static void settle(BannerAdView banner) throws InterruptedException {
		// Read before joining, since the thread sets the field to null as it ends; null means no
		// fetch is running.
		Thread thread = banner.refreshThread;
		if (thread != null)
			thread.join();
		// idle runs only what is due now, not the refresh posted 60 seconds ahead, which the first
		// test reaches by moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static BannerAdView banner() throws InterruptedException {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BannerAdView banner = new BannerAdView(activity, null);
		activity.setContentView(banner);
		settle(banner);
		return banner;
	}

	@Test
	public void showsRefreshesAndHides() throws Exception {
		BannerAdView banner = banner();
		assertEquals("Banner text", banner.getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());
		// With ad null the server answers /ad with 204 and no body, so the next fetch must hide
		// the banner.
		server.ad = null;
		// Moving the clock 60 seconds runs the posted refresh, which the second /ad request
		// proves.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		settle(banner);
		assertEquals(List.of("/ad", "/ad"), server.requests);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void withoutServerTheThreadEnds() throws Exception {
		// With no meta-data, the fetch fails, yet the thread must end with refreshThread cleared
		// and the banner still GONE.
		packageInfo().applicationInfo.metaData = null;
		BannerAdView banner = banner();
		assertNull(banner.refreshThread);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void tapOpensTheAd() throws Exception {
		BannerAdView banner = banner();
		banner.performClick();
		Intent intent = shadowOf((Activity) banner.getContext()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		// The Parcel round trip checks that writeToParcel and the Parcel constructor agree on
		// field order.
		Parcel parcel = Parcel.obtain();
		intent.<BannerAd>getParcelableExtra("ad").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		BannerAd ad = (BannerAd) BannerAd.CREATOR.createFromParcel(parcel);
		assertEquals(List.of("c1", "Banner text", "<p>ad</p>", "{\"class\":\"com.example.Main\"}", 30, true),
				List.of(ad.creativeId, ad.text, ad.html, ad.launch, ad.expiry, ad.interstitial));
	}
}
