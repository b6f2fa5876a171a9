/*
 * Drives the ad WebView inside the activity. A tapped link dismisses the progress dialog and goes
 * to an ACTION_VIEW intent, after which the activity finishes. When a page finishes loading, the
 * client shows the interstitial dialog, schedules expiryRunnable, reveals the layout and dismisses
 * the progress dialog.
 */
package com.valvador.android;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 
 * This WebViewClient dismisses the progress dialog and hands clicked URLs to ACTION_VIEW
 * Intents, finishing the enclosing Activity. If that fails, the WebView loads the page itself.
 * It also handles the display of the Dialog upon page load.
 */
class ShowBannerWebViewClient extends WebViewClient {
	final AdActivity activity;

	ShowBannerWebViewClient(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Progress dialog dismisser.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
		} catch (Exception e) {
			Constants.sendException(e);
		}
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			activity.finish();

			return true;
		} catch (Throwable t) {
			// Returning false makes the WebView load the URL itself, so a link still works when no
			// app can view it.
			Constants.sendException(t);
			return false;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Interstitial dialog display.
		if (activity.interstitialDialog != null) {
			// Showing the dialog and scheduling expiry happen only when an interstitial dialog
			// exists. expiryTime is in seconds, so 15 posts expiryRunnable 15000 ms later on the
			// uptime clock; zero or less schedules nothing.
			activity.interstitialDialog.show();

			// Runnable to remove the ad after a set expiry time.
			if (activity.expiryTime > 0)
				activity.handler.postAtTime(activity.expiryRunnable, SystemClock.uptimeMillis() + (activity.expiryTime * 1000));
		}

		// Show banner view.
		if (activity.handler != null && activity.layout != null)
			activity.layout.setVisibility(View.VISIBLE);

		// The progress dialog is dismissed here as well because a page can finish loading without
		// any link being tapped. The layout above is shown only when both handler and layout
		// exist.
		try {
			// Progress dialog dismisser.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
		} catch (Exception e) {
			Constants.sendException(e);
		}
		super.onPageFinished(view, url);
	}
}
