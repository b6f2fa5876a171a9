/*
 * Rebuilds BannerAd objects from a Parcel: the framework-facing createFromParcel and newArray only
 * delegate to createBannerAd and newBannerAdArray, which call the BannerAd Parcel constructor or
 * allocate an array of nulls.
 */
package com.valvador.android;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates BannerAd instances and arrays from Parcels. */
final class BannerAdCreator implements Parcelable.Creator<BannerAd> {
	public BannerAd createBannerAd(Parcel source) {
		return new BannerAd(source);
	}

	public BannerAd[] newBannerAdArray(int size) {
		return new BannerAd[size];
	}

	@Override
	public BannerAd[] newArray(int size) {
		return newBannerAdArray(size);
	}

	@Override
	public BannerAd createFromParcel(Parcel source) {
		return createBannerAd(source);
	}
}
