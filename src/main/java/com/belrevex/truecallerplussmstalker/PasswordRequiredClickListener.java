/*
 * Stops the password-protection check box from staying on before a password exists. On a click, if
 * "prefSetPass" is false or missing, the box is unchecked again and a short toast asks the user to
 * set a password first.
 */
package com.belrevex.truecallerplussmstalker;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

class PasswordRequiredClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;
	final CheckBoxPreference preference;

	PasswordRequiredClickListener(Preferences preferences, CheckBoxPreference preference) {
		this.preferences = preferences;
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (!PreferenceManager.getDefaultSharedPreferences(preferences.getApplicationContext()).getBoolean("prefSetPass", false)) {
			this.preference.setChecked(false);
			Toast.makeText(preferences.getApplicationContext(), preferences.getResources().getString(R.string.set_pass_first), Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the click handled; once a password exists, the box stays as the
		// click left it.
		return true;
	}
}
