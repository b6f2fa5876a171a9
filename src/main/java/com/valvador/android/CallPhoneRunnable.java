/*
 * Handles a tap on a phone-number ad. Both branches report the click to ValvaDorService with the
 * creative id, record the click time, optionally open the tracking URL, then start a tel: intent
 * and finish the activity. They differ only in using ACTION_CALL or ACTION_DIAL.
 */
package com.valvador.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** 
 * This Runnable registers an ad click, opens the tracking URL if one is set, starts a CALL
 * intent (or a DIAL intent when calling is not permitted), and finishes the enclosing Activity
 * when it is run.
 */
class CallPhoneRunnable implements Runnable {
	final AdActivity.ValvaDorInterface valvaDor;
	/**
	 * callPermitted is compared with the literal string "true", so any other value, including
	 * null, leads to the dialer branch.
	 */
	final String callPermitted, creativeId, trackingUrl, phoneNumber;

	CallPhoneRunnable(AdActivity.ValvaDorInterface valvaDor, String callPermitted, String creativeId,
			String trackingUrl, String phoneNumber) {
		this.valvaDor = valvaDor;
		this.callPermitted = callPermitted;
		this.creativeId = creativeId;
		this.trackingUrl = trackingUrl;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void run() {
		// Calling directly needs both the ad's flag and a granted CALL_PHONE permission for the
		// host package; otherwise the number is only put into the dialer for the user to confirm.
		if ("true".equals(callPermitted)
				&& valvaDor.activity.getPackageManager().checkPermission(
						Manifest.permission.CALL_PHONE, valvaDor.activity.getPackageName()) == 
						PackageManager.PERMISSION_GRANTED) {
			Intent clickIntent = new Intent(valvaDor.activity, ValvaDorService.class);
			clickIntent.putExtra("type", "clicked");
			clickIntent.putExtra("creativeid", creativeId);
			SetPreferences.setTimeOfClick(valvaDor.activity);
			valvaDor.activity.startService(clickIntent);
			// Failures while opening the tracking URL or starting the call are swallowed so that
			// finish() below still runs.
			try {
				if (trackingUrl != null && trackingUrl.length() > 0)
					valvaDor.activity.openUrlLater(trackingUrl);
				// A null phoneNumber becomes the text "tel:null", since string concatenation does
				// not fail on null.
				Uri uri = Uri.parse("tel:" + phoneNumber);
				Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
				valvaDor.activity.startActivity(callIntent);
			} catch (Throwable t) {
			}
			valvaDor.activity.finish();
		} else {
			Intent clickIntent = new Intent(valvaDor.activity, ValvaDorService.class);
			clickIntent.putExtra("type", "clicked");
			clickIntent.putExtra("creativeid", creativeId);
			SetPreferences.setTimeOfClick(valvaDor.activity);
			valvaDor.activity.startService(clickIntent);
			try {
				if (trackingUrl != null && trackingUrl.length() > 0)
					valvaDor.activity.openUrlLater(trackingUrl);
				Uri uri = Uri.parse("tel:" + phoneNumber);
				Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
				valvaDor.activity.startActivity(callIntent);
			} catch (Throwable t) {
			}
			valvaDor.activity.finish();
		}
	}
}
