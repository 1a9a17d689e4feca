/*
 * Cancel button listener for settings dialogs that does nothing, so pressing it only closes the
 * dialog.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class PreferencesCancelListener implements DialogInterface.OnClickListener {

	final Preferences preferences;

	PreferencesCancelListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
