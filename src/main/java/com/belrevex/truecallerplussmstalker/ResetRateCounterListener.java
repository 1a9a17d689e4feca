/*
 * Dialog button listener on the main screen that sets "prefRateCounter" back to 0 and commits the
 * change at once.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

class ResetRateCounterListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ResetRateCounterListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefRateCounter", 0).commit();
	}

}
