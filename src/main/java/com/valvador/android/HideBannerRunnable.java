/*
 * Hides the banner view with View.GONE, which also frees its layout space, unlike INVISIBLE.
 */
package com.valvador.android;

import android.view.View;

/** 
 * This Runnable hides the BannerAdView when it is run.
 */
class HideBannerRunnable implements Runnable {
	final BannerAdView bannerView;

	HideBannerRunnable(BannerAdView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
		bannerView.setVisibility(View.GONE);
	}
}
