/*
 * Reports a URL click and hands the URL to another app. The service intent carries type clicked,
 * the creative id and every extra of the activity's own launch intent. An ACTION_VIEW intent in a
 * new task then opens the URL, the expiry callback is cancelled and the activity finishes.
 */
package com.valvador.android;

import android.content.Intent;
import android.net.Uri;

/** 
 * This Runnable registers an ad click, opens the given URL with an ACTION_VIEW Intent, removes
 * the pending expiry callback, and finishes the enclosing Activity when it is run.
 */
class ClickUrlRunnable implements Runnable {
	final AdActivity.ValvaDorInterface valvaDor;
	final String creativeId, url;

	ClickUrlRunnable(AdActivity.ValvaDorInterface valvaDor, String creativeId, String url) {
		this.valvaDor = valvaDor;
		this.creativeId = creativeId;
		this.url = url;
	}

	@Override
	public void run() {
		Intent clickIntent = new Intent(valvaDor.activity, ValvaDorService.class);
		clickIntent.putExtra("type", "clicked");
		SetPreferences.setTimeOfClick(valvaDor.activity);
		clickIntent.putExtra("creativeid", creativeId);
		clickIntent.putExtras(valvaDor.activity.getIntent());
		valvaDor.activity.startService(clickIntent);
		// A null url, or no app able to view it, throws here; the error is ignored so that the
		// cleanup below still runs.
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			valvaDor.activity.startActivity(viewIntent);
		} catch (Throwable t) {
		}
		valvaDor.activity.handler.removeCallbacks(valvaDor.activity.expiryRunnable);
		valvaDor.activity.finish();
	}
}
