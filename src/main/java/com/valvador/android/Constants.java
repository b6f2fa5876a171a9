/*
 * Static helpers for the other classes: a warning log for caught errors, the server's base URL
 * from manifest meta-data, and a blocking GET that returns the body as UTF-8 text.
 */
package com.valvador.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 
 * The library's error log, the ad server's address and its HTTP GET.
 */
final class Constants {
	private Constants() {
	}

	static void sendException(Throwable t) {
		Log.w("ValvaDor", t);
	}

	/** The ad server's address, from the app's meta-data com.valvador.android.SERVER. */
	static String server(Context context) {
		try {
			// metaData is null when the app declares none, so this throws NullPointerException; a
			// missing key returns null, giving URLs that start with "null".
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.valvador.android.SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GETs the URL and returns the answer's body, empty when it has none. */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// An error status makes getInputStream throw IOException; a 204 with no body reads as an
		// empty string.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
