/*
 * Opens a component chosen by the ad when a dialog button is clicked. It first cancels the expiry
 * callback. Only when a class name is present does it report the click to ValvaDorService, build
 * an ACTION_VIEW intent targeting packageName/className with string extras and flags from the ad,
 * start it and finish the activity.
 */
package com.valvador.android;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * This OnClickListener launches an ACTION_VIEW Intent with the specified component, package,
 * extras, and flags, and finishes the enclosing Activity. Before that it removes the pending
 * expiry callback and reports the click to the service.
 */
class LaunchIntentOnClickListener implements DialogInterface.OnClickListener {
	final AdActivity activity;
	final String className, packageName, flags;
	final JSONArray extras;

	LaunchIntentOnClickListener(AdActivity activity, String className, String packageName,
			JSONArray extras, String flags) {
		this.activity = activity;
		this.className = className;
		this.packageName = packageName;
		this.extras = extras;
		this.flags = flags;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.handler != null)
			activity.handler.removeCallbacks(activity.expiryRunnable);
		// With a null className nothing else happens: no click is reported and the activity stays
		// open.
		if (className != null) {
			Intent clickIntent = new Intent(activity, ValvaDorService.class);
			clickIntent.putExtra("type", "clicked");
			SetPreferences.setTimeOfClick(activity);
			clickIntent.putExtras(activity.getIntent());
			activity.startService(clickIntent);

			Intent i = new Intent(Intent.ACTION_VIEW);
			// Any failure to build or start the explicit intent is swallowed, and the activity
			// still finishes afterwards.
			try {
				ComponentName name = new ComponentName(packageName, className);
				i.setComponent(name);
				// Each element must be an object with string key and value fields. A malformed
				// element is skipped and the remaining ones are still added.
				if (extras != null)
					for (int index = 0; index < extras.length(); index++) {
						try {
							JSONObject o = extras.getJSONObject(index);
							i.putExtra(o.getString("key"), o.getString("value"));
						} catch (Throwable t) {
						}
					}
				// flags is a decimal integer string; for example "268435456" sets
				// FLAG_ACTIVITY_NEW_TASK. A null, non-numeric or zero value leaves the intent's
				// flags unset.
				int flag = 0;
				try {
					if (flags != null)
						flag = Integer.parseInt(flags);
				} catch (Throwable t) {
				}
				if (flag != 0)
					i.setFlags(flag);
				activity.startActivity(i);
			} catch (Throwable t) {
			}
			activity.finish();
		}
	}
}
