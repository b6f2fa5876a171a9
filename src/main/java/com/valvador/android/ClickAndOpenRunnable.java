/*
 * Reports an ad click to ValvaDorService with the creative id and records the click time, then
 * asks the activity to show its SMS dialog with the ad's url, type, price and extra values.
 */
package com.valvador.android;

import android.content.Intent;

/**
 * This Runnable registers an ad click and then presents the SMS dialog when it is run.
 */
class ClickAndOpenRunnable implements Runnable {
	final AdActivity.ValvaDorInterface valvaDor;
	final String creativeId, url, type, price, extra;

	ClickAndOpenRunnable(AdActivity.ValvaDorInterface valvaDor, String creativeId, String url, String type,
			String price, String extra) {
		this.valvaDor = valvaDor;
		this.creativeId = creativeId;
		this.url = url;
		this.type = type;
		this.price = price;
		this.extra = extra;
	}

	@Override
	public void run() {

		Intent clickIntent = new Intent(valvaDor.activity, ValvaDorService.class);
		clickIntent.putExtra("type", "clicked");
		clickIntent.putExtra("creativeid", creativeId);
		SetPreferences.setTimeOfClick(valvaDor.activity);
		valvaDor.activity.startService(clickIntent);
		// Unlike the other click runnables, this one neither finishes the activity nor removes the
		// expiry callback, so the dialog stays up over it.
		valvaDor.activity.showSmsDialog(url, type, price, extra);
	}
}
