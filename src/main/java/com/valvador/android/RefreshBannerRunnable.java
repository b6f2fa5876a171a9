/*
 * Asks the banner view to refresh when run, so that a refresh can be posted to a handler or
 * thread.
 */
package com.valvador.android;

/** 
 * This Runnable directs the associated BannerAdView to fetch an ad when it is run.
 */
class RefreshBannerRunnable implements Runnable {
	final BannerAdView bannerView;

	RefreshBannerRunnable(BannerAdView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
		bannerView.refresh();
	}

}
