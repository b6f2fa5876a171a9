/*
 * Closes the ad: it cancels the activity's pending expiryRunnable on the activity handler, so that
 * callback cannot run later, then finishes the activity.
 */
package com.valvador.android;

/** 
 * This Runnable removes the pending expiry callback and finishes the enclosing Activity when it
 * is run.
 */
class CloseValvaDorRunnable implements Runnable {
	final AdActivity.ValvaDorInterface valvaDor;

	CloseValvaDorRunnable(AdActivity.ValvaDorInterface valvaDor) {
		this.valvaDor = valvaDor;
	}

	@Override
	public void run() {
		valvaDor.activity.handler.removeCallbacks(valvaDor.activity.expiryRunnable);
		valvaDor.activity.finish();
	}
}
