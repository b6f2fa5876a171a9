/*
 * Holds a banner view reference but does nothing when run.
 */
package com.valvador.android;

/**
 * This Runnable does nothing when it is run.
 */
class NoOpRunnable implements Runnable {
	final BannerAdView bannerView;

	NoOpRunnable(BannerAdView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
	}
}
