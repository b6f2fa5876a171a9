/*
 * Holds one ad parsed from the ad server's JSON and carries it through an Intent as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.valvador.android;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * One ad of the ad server: what the banner shows and what AdActivity shows or launches.
 */
public class BannerAd implements Parcelable {
	public static final Parcelable.Creator<BannerAd> CREATOR = new BannerAdCreator();

	final String creativeId, text, html, launch;
	final int expiry;
	final boolean interstitial;

	BannerAd(JSONObject ad) throws JSONException {
		// creativeid is the only required key: getString throws JSONException without it, while
		// the opt calls leave text and html empty, expiry 0 and interstitial false.
		creativeId = ad.getString("creativeid");
		text = ad.optString("text");
		html = ad.optString("html");
		JSONObject launchObject = ad.optJSONObject("launch");
		// Kept as JSON text so the Parcel can carry it as a string; null when absent, which
		// AdActivity takes as the choice to show html.
		launch = launchObject == null ? null : launchObject.toString();
		expiry = ad.optInt("expiry");
		interstitial = ad.optBoolean("interstitial");
	}

	BannerAd(Parcel source) {
		creativeId = source.readString();
		text = source.readString();
		html = source.readString();
		launch = source.readString();
		expiry = source.readInt();
		interstitial = source.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(creativeId);
		dest.writeString(text);
		dest.writeString(html);
		dest.writeString(launch);
		dest.writeInt(expiry);
		dest.writeInt(interstitial ? 1 : 0);
	}
}
