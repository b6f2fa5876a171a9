/*
 * Finishes the activity from a dialog button, whichever button it is attached to; neither the
 * dialog nor the which argument is consulted.
 */
package com.valvador.android;

import android.content.DialogInterface;

/** 
 * This OnClickListener finishes the enclosing Activity if the button associated with this
 * listener is clicked.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
	final AdActivity activity;

	FinishOnClickListener(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
