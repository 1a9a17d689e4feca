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
		Intent i2 = new Intent(preferences.getApplicationContext(), ManagePassword.class);
		if (preferences.passwordSet) {
			i2.putExtra("changePass", "");
		} else {
			i2.putExtra("setPass", "");
		}
		preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		preferences.startActivity(i2);
		return true;
	}
}
