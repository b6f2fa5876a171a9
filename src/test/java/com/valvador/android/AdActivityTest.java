/*
 * Robolectric tests that start AdActivity as a banner tap does, drive its ValvaDor bridge,
 * WebViewClient and dialogs, and check the Intents it starts and the services it asks for. Bridge
 * calls only post runnables, so each check first idles the main looper. started and
 * getNextStartedService read Robolectric's queues in start order. The last test replays the queued
 * service Intents against a live AdServer to check the URLs that ValvaDorService builds.
 */
package com.valvador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** AdActivity, its bridge and dialogs, and ValvaDorService. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	/**
	 * Both are unclosed JSON objects: each test appends the closing braces, and for LAUNCH it
	 * first appends the flags value.
	 */
	static final String PAGE = "{\"creativeid\":\"c1\",\"html\":\"<p>ad</p>\",\"expiry\":30";
	static final String LAUNCH = "{\"creativeid\":\"c1\",\"text\":\"Open it?\",\"launch\":{\"class\":\"com.example.Main\","
			+ "\"package\":\"com.example\",\"extras\":[{\"key\":\"k\",\"value\":\"v\"}],\"flags\":";

	/** Starts AdActivity as a tap on the banner does. */
	static AdActivity start(String ad) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
				.putExtra("ad", new BannerAd(new JSONObject(ad))).putExtra("creativeid", "c1");
		// setup() runs create, start and resume, so onCreate has built the dialog or WebView by
		// the time this returns.
		return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
	}

	/** The page's ValvaDor object, as its JavaScript sees it. */
	static AdActivity.ValvaDorInterface valvaDor(AdActivity activity) {
		// Works only for a non-interstitial page ad, whose WebView is layout; for other ads layout
		// is null.
		return (AdActivity.ValvaDorInterface) shadowOf((WebView) activity.layout).getJavascriptInterface("ValvaDor");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(AdActivity activity) {
		idle();
		// Idles first because bridge calls only post their work; returns null when nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void press(int button) {
		// Acts on the newest AlertDialog, so it must follow the start or bridge call that opened
		// the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void pageShowsExpiresCancelsAndOpensLinks() throws Exception {
		AdActivity interstitial = start(PAGE + ",\"interstitial\":true}");
		// The interstitial WebView is the first child of the dialog's content frame.
		WebView dialogView = (WebView) ((ViewGroup) interstitial.interstitialDialog.findViewById(android.R.id.content))
				.getChildAt(0);
		// Robolectric loads no page, so onPageFinished is called by hand; this must show the
		// dialog and start the expiry clock.
		shadowOf(dialogView).getWebViewClient().onPageFinished(dialogView, null);
		assertTrue(interstitial.interstitialDialog.isShowing());
		// With expiry 30, 29 seconds leave the activity running and the 30th second finishes it,
		// so expiry counts seconds from the page's finish.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertFalse(interstitial.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(interstitial.isFinishing());
		interstitial.interstitialDialog.cancel();
		assertFalse(interstitial.interstitialDialog.isShowing());

		AdActivity page = start(PAGE + "}");
		WebView view = (WebView) page.layout;
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertEquals(View.INVISIBLE, view.getVisibility());
		client.onPageFinished(view, null);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertFalse(page.progressDialog.isShowing());
		// A link followed inside the page must not load in the WebView: the client returns true,
		// opens the URL with ACTION_VIEW and finishes.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/"));
		Intent link = started(page);
		assertEquals(List.of(Intent.ACTION_VIEW, "http://example.com/"), List.of(link.getAction(), link.getDataString()));
		assertTrue(page.isFinishing());
	}

	@Test
	public void clickReportsAndOpensTheUrl() throws Exception {
		AdActivity activity = start(PAGE + "}");
		// One click must both open the URL and queue a clicked report for c1 through
		// ValvaDorService.
		valvaDor(activity).click("c1", "http://example.com/");
		Intent view = started(activity);
		assertEquals(List.of(Intent.ACTION_VIEW, "http://example.com/"), List.of(view.getAction(), view.getDataString()));
		Intent click = shadowOf(activity).getNextStartedService();
		assertEquals(List.of("clicked", "c1"), List.of(click.getStringExtra("type"), click.getStringExtra("creativeid")));
		assertTrue(activity.isFinishing());
	}

	/** Calls through the bridge; returns the call's action, after checking what it fetches. */
	static String call(String callPermitted, String trackingUrl) throws Exception {
		AdActivity activity = start(PAGE + "}");
		valvaDor(activity).call(callPermitted, "c1", trackingUrl, "123");
		Intent call = started(activity);
		assertEquals("tel:123", call.getDataString());
		assertEquals("clicked", shadowOf(activity).getNextStartedService().getStringExtra("type"));
		Intent fetch = shadowOf(activity).getNextStartedService();
		// An empty trackingUrl must queue no second service start; otherwise the tracking URL goes
		// to ValvaDorService as its url extra.
		assertEquals(trackingUrl.isEmpty() ? null : trackingUrl, fetch == null ? null : fetch.getStringExtra("url"));
		assertTrue(activity.isFinishing());
		return call.getAction();
	}

	@Test
	public void callsOnlyWhenPermittedAndGranted() throws Exception {
		// Before CALL_PHONE is requested, even a permitted call only dials. After the PackageInfo
		// lists it, "false" still dials, and only "true" places the call.
		assertEquals(Intent.ACTION_DIAL, call("true", ""));
		BannerAdViewTest.packageInfo().requestedPermissions = new String[] {Manifest.permission.CALL_PHONE};
		assertEquals(Intent.ACTION_DIAL, call("false", "http://example.com/track"));
		assertEquals(Intent.ACTION_CALL, call("true", "http://example.com/track"));
	}

	@Test
	public void smsOffersSendAndCancel() throws Exception {
		AdActivity activity = start(PAGE + "}");
		valvaDor(activity).sms("c1", "sms:123", "Vote", "1 EUR", "YES");
		// The sms bridge queues the clicked report before the dialog is answered.
		idle();
		assertEquals("clicked", shadowOf(activity).getNextStartedService().getStringExtra("type"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(List.of("Vote", "1 EUR"), List.of(shadowOf(dialog).getTitle(), shadowOf(dialog).getMessage()));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent send = started(activity);
		assertEquals(List.of(Intent.ACTION_SENDTO, "sms:123", "YES"),
				List.of(send.getAction(), send.getDataString(), send.getStringExtra("sms_body")));
		assertTrue(activity.isFinishing());

		activity = start(PAGE + "}");
		valvaDor(activity).sms("c1", "sms:123", "Vote", "1 EUR", "YES");
		idle();
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel starts nothing, yet still finishes the activity.
		assertTrue(started(activity) == null && activity.isFinishing());
	}

	@Test
	public void closeFinishes() throws Exception {
		AdActivity activity = start(PAGE + "}");
		valvaDor(activity).close();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchAdOpensTheAppOrCloses() throws Exception {
		// flags is parsed from a decimal string: "268435456" must equal FLAG_ACTIVITY_NEW_TASK,
		// and the non-numeric "new task" below gives 0.
		AdActivity activity = start(LAUNCH + "\"268435456\"}}");
		press(DialogInterface.BUTTON_POSITIVE);
		Intent launch = started(activity);
		assertEquals(new ComponentName("com.example", "com.example.Main"), launch.getComponent());
		assertEquals(List.of("v", Intent.FLAG_ACTIVITY_NEW_TASK), List.of(launch.getStringExtra("k"), launch.getFlags()));
		assertEquals("clicked", shadowOf(activity).getNextStartedService().getStringExtra("type"));
		assertTrue(activity.isFinishing());

		activity = start(LAUNCH + "\"new task\"}}");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, started(activity).getFlags());

		activity = start(LAUNCH + "\"0\"}}");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(started(activity) == null && activity.isFinishing());

		// checkActivities(true) makes starting an uninstalled activity throw, so these Opens, one
		// with a package and one without, take the failure path, which must still finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String ad : List.of(LAUNCH + "\"0\"}}", LAUNCH.replace("\"package\":", "\"p\":") + "\"0\"}}")) {
			activity = start(ad);
			press(DialogInterface.BUTTON_POSITIVE);
			idle();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void serviceReportsClicksAndFetchesUrls() throws Exception {
		AdServer server = BannerAdViewTest.newServer(null);
		AdActivity activity = start(PAGE + "}");
		// "c 1" holds a space, so the report's creativeid must come out URL-encoded; the call
		// queues a clicked report and then a tracking fetch.
		valvaDor(activity).call("false", "c 1", server.url() + "/track?id=1", "123");
		idle();
		// onHandleIntent runs here on the test thread, so both GETs complete before server.stop
		// and requests is complete.
		ValvaDorService service = Robolectric.buildService(ValvaDorService.class).create().get();
		service.onHandleIntent(shadowOf(activity).getNextStartedService());
		service.onHandleIntent(shadowOf(activity).getNextStartedService());
		server.stop();
		assertEquals(List.of("/clicked?creativeid=c%201", "/track?id=1"), server.requests);
		// The test expects timeOfClick to be set once the call has gone through.
		assertTrue(activity.getSharedPreferences("valvador", Context.MODE_PRIVATE).getLong("timeOfClick", 0) > 0);
	}
}
