/*
 * When a dialog is cancelled, dismisses the activity's interstitialDialog if one exists and then
 * finishes the activity.
 */
package com.valvador.android;

import android.content.DialogInterface;

/**
 * This OnCancelListener dismisses the interstitial Dialog and finishes the enclosing Activity when
 * the Dialog is canceled.
 */
class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final AdActivity activity;

	DismissOnCancelListener(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Errors from dismissing are ignored so that finish() always runs.
		try {
			// Interstitial dismisser.
			if (activity.interstitialDialog != null)
				activity.interstitialDialog.dismiss();
		} catch (Throwable t) {
		}
		activity.finish();
	}
}
