/*
 * Starts hidden and fetches an ad on a background thread. The thread posts back to the UI thread
 * either the ad's text with VISIBLE or a hide runnable, then posts the next refresh for 60 seconds
 * later. A non-null refreshThread means a fetch is in flight, and performClick opens the last ad
 * shown.
 */
package com.valvador.android;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * A banner that fetches an ad from the ad server, shows its text, refreshes every minute, hides
 * when there is no ad and opens the ad in AdActivity when it is tapped.
 */
public class BannerAdView extends TextView {
	Thread refreshThread;
	BannerAd ad;

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
		refresh();
	}

	void refresh() {
		// Returns while a fetch is running, so two fetches never overlap.
		if (refreshThread != null)
			return;
		refreshThread = new Thread() {
			@Override
			public void run() {
				Runnable show = new HideBannerRunnable(BannerAdView.this);
				try {
					String body = Constants.get(Constants.server(getContext()) + "/ad");
					// An empty body means no ad, so the hide runnable stays. Without meta-data,
					// server throws NullPointerException, which this catch does not take; the
					// uncaught handler set below gets it.
					if (body.length() > 0) {
						BannerAd fetched = new BannerAd(new JSONObject(body));
						show = () -> {
							ad = fetched;
							setText(fetched.text);
							setVisibility(VISIBLE);
						};
					}
				} catch (IOException | JSONException e) {
					Constants.sendException(e);
				}
				post(show);
				postDelayed(new RefreshBannerRunnable(BannerAdView.this), 60000);
				refreshThread = null;
			}
		};
		refreshThread.setUncaughtExceptionHandler(new BannerExceptionHandler(this));
		refreshThread.start();
	}

	@Override
	public boolean performClick() {
		if (ad != null)
			getContext().startActivity(new Intent(getContext(), AdActivity.class).putExtra("ad", ad)
					.putExtra("creativeid", ad.creativeId));
		return super.performClick();
	}
}
