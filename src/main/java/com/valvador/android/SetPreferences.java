/*
 * Stores System.currentTimeMillis under timeOfClick in the private valvador preferences; apply
 * writes it to disk asynchronously.
 */
package com.valvador.android;

import android.content.Context;

/** 
 * Keeps the library's settings in its SharedPreferences.
 */
final class SetPreferences {
	private SetPreferences() {
	}

	static void setTimeOfClick(Context context) {
		context.getSharedPreferences("valvador", Context.MODE_PRIVATE).edit()
				.putLong("timeOfClick", System.currentTimeMillis()).apply();
	}
}
