/*
 * Swaps the password preference's text dialog for the password screen. It closes the dialog and
 * starts that screen with an empty "changePass" extra when a password is set, or an empty
 * "setPass" extra otherwise.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

class PreferencesPasswordClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;
	final EditTextPreference preference;

	PreferencesPasswordClickListener(Preferences preferences, EditTextPreference preference) {
		this.preferences = preferences;
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.preference.getDialog().dismiss();
		Intent intent = new Intent(preferences.getApplicationContext(), ManagePassword.class);
		if (preferences.passwordSet) {
			// Only the extra's key tells the modes apart; its value is empty.
			intent.putExtra("changePass", "");
		} else {
			intent.putExtra("setPass", "");
		}
		preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		preferences.startActivity(intent);
		return true;
	}
}
