/*
 * Replaces the message preference's own text dialog with a separate screen. It closes the dialog
 * that the click opened and starts the custom message chooser with a slide-in from the right.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

class PreferencesMessageClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;
	final EditTextPreference preference;

	PreferencesMessageClickListener(Preferences preferences, EditTextPreference preference) {
		this.preferences = preferences;
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Uses the stored preference field, not the parameter, to reach the dialog.
		this.preference.getDialog().dismiss();
		preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		preferences.startActivity(new Intent(preferences.getApplicationContext(), CustomMessageChooser.class));
		return true;
	}
}
