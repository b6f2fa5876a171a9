/*
 * Handles one Intent at a time on a worker thread: with a url extra it GETs that URL, otherwise it
 * reports server/type?creativeid=…, so type clicked and creativeid "c 1" give
 * /clicked?creativeid=c%201. The answer is discarded, and any Throwable is only logged.
 */
package com.valvador.android;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

/** 
 * This IntentService reports ad events to the ad server, or fetches the URL that it is given, off
 * the UI thread.
 */
public class ValvaDorService extends IntentService {
	public ValvaDorService() {
		super("ValvaDorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String url = intent.getStringExtra("url");
			if (url == null)
				url = Constants.server(this) + "/" + intent.getStringExtra("type") + "?creativeid="
						+ Uri.encode(intent.getStringExtra("creativeid"));
			Constants.get(url);
		} catch (Throwable t) {
			Constants.sendException(t);
		}
	}
}
