/*
 * Keeps a banner's refresh thread from leaving a stale reference behind: when an uncaught
 * exception ends that thread, the handler clears the view's refreshThread field.
 */
package com.valvador.android;

/** 
 * This UncaughtExceptionHandler clears the BannerAdView's refresh thread reference when an
 * uncaught exception ends that thread.
 */
class BannerExceptionHandler implements Thread.UncaughtExceptionHandler {
	final BannerAdView bannerView;

	BannerExceptionHandler(BannerAdView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The Throwable itself is dropped; nothing is logged or rethrown.
		bannerView.refreshThread = null;
	}
}
