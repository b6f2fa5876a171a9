/*
 * Shows one BannerAd passed in the starting Intent under "ad": an ad with launch JSON becomes an
 * Open/Close dialog that starts another app, and any other ad becomes an HTML page in a WebView,
 * shown full screen or in a Dialog when interstitial. The page calls back through one
 * ValvaDorInterface registered as the JavaScript object ValvaDor. Its methods only post runnables
 * to handler, so all work runs on the UI thread. The tests expect every click, close and expiry to
 * finish the activity.
 */
package com.valvador.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This Activity shows an ad's page, or offers to open the app that the ad launches, and acts on
 * the clicks of the page's ValvaDor JavaScript bridge.
 */
public class AdActivity extends Activity {
	/**
	 * Created in onCreate on the main thread, so everything posted to it, including each bridge
	 * call, runs on the UI thread.
	 */
	Handler handler;
	Runnable expiryRunnable;
	/**
	 * Copied from the ad's expiry; the tests expect an expiry of 30 to finish the activity 30
	 * seconds after the page loads.
	 */
	int expiryTime;
	/**
	 * These stay null on paths that don't use them: all three for a launch ad, layout for an
	 * interstitial, and interstitialDialog for a full-screen page.
	 */
	ProgressDialog progressDialog;
	Dialog interstitialDialog;
	View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		ValvaDorInterface valvaDor = new ValvaDorInterface();
		// Built on the same bridge object the page receives, so expiry ends the activity just as
		// the page's close() does.
		expiryRunnable = new CloseValvaDorRunnable(valvaDor);
		BannerAd ad = getIntent().getParcelableExtra("ad");
		expiryTime = ad.expiry;
		// A launch object in the ad wins over html and interstitial; the return below means no
		// WebView is ever built for it.
		if (ad.launch != null) {
			try {
				JSONObject launch = new JSONObject(ad.launch);
				// Each optString with a null fallback passes null for a missing class, package or
				// flags, and optJSONArray gives null for missing extras; only malformed launch
				// text throws, and then no dialog appears and the activity finishes.
				new AlertDialog.Builder(this).setMessage(ad.text)
						.setPositiveButton("Open", new LaunchIntentOnClickListener(this, launch.optString("class", null),
								launch.optString("package", null), launch.optJSONArray("extras"),
								launch.optString("flags", null)))
						.setNegativeButton("Close", new FinishOnClickListener(this))
						.setOnCancelListener(new DismissOnCancelListener(this)).show();
			} catch (JSONException e) {
				Constants.sendException(e);
				finish();
			}
			return;
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript must be on and the bridge registered before the load below, or the page's
		// script finds no ValvaDor object.
		webView.addJavascriptInterface(valvaDor, "ValvaDor");
		webView.setWebViewClient(new ShowBannerWebViewClient(this));
		// Neither container is shown here: the dialog isn't shown and the full-screen WebView
		// starts INVISIBLE, so only the progress dialog is visible while the page loads.
		if (ad.interstitial) {
			interstitialDialog = new Dialog(this);
			interstitialDialog.setContentView(webView);
			interstitialDialog.setOnCancelListener(new DismissOnCancelListener(this));
		} else {
			layout = webView;
			layout.setVisibility(View.INVISIBLE);
			setContentView(layout);
		}
		progressDialog = ProgressDialog.show(this, null, "Loading...");
		webView.loadDataWithBaseURL(null, ad.html, "text/html", "UTF-8", null);
	}

	/** Has ValvaDorService fetch the URL, so that this Activity can finish at once. */
	void openUrlLater(String url) {
		startService(new Intent(this, ValvaDorService.class).putExtra("url", url));
	}

	/**
	 * type becomes the title and price the message; Send hands url and extra, as the sms_body
	 * text, to a SENDTO activity and finishes.
	 */
	void showSmsDialog(final String url, String type, String price, final String extra) {
		new AlertDialog.Builder(this).setTitle(type).setMessage(price)
				.setPositiveButton("Send", (dialog, which) -> {
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)).putExtra("sms_body", extra));
					finish();
				})
				.setNegativeButton("Cancel", new FinishOnClickListener(this)).show();
	}

	/** 
	 * The page's ValvaDor JavaScript bridge: each call runs on the UI thread.
	 */
	class ValvaDorInterface {
		final AdActivity activity = AdActivity.this;

		/**
		 * WebView calls these methods on its own background thread, so each one only posts a
		 * runnable to handler and returns at once.
		 */
		@JavascriptInterface
		public void click(String creativeId, String url) {
			handler.post(new ClickUrlRunnable(this, creativeId, url));
		}

		@JavascriptInterface
		public void call(String callPermitted, String creativeId, String trackingUrl, String phoneNumber) {
			handler.post(new CallPhoneRunnable(this, callPermitted, creativeId, trackingUrl, phoneNumber));
		}

		@JavascriptInterface
		public void sms(String creativeId, String url, String type, String price, String extra) {
			handler.post(new ClickAndOpenRunnable(this, creativeId, url, type, price, extra));
		}

		@JavascriptInterface
		public void close() {
			handler.post(new CloseValvaDorRunnable(this));
		}
	}
}
