/*
 * Dialog button listener for the main screen that does nothing, so its button only closes the
 * dialog.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
