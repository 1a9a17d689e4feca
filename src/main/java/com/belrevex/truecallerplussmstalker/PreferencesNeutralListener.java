/*
 * Neutral button listener for settings dialogs whose body is empty, so the button only closes the
 * dialog.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class PreferencesNeutralListener implements DialogInterface.OnClickListener {

	final Preferences preferences;

	PreferencesNeutralListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
