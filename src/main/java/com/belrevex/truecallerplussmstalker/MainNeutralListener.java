/*
 * Neutral dialog button listener for the main screen; its body is empty, so the button only closes
 * the dialog.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class MainNeutralListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainNeutralListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
