/*
 * Closes the repeat preference's dialog and opens the speech repeat screen with an empty "appNoti"
 * extra. It asks for a result under request code 225, so the outcome returns to settings.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.Preference;

class PreferencesSpeechClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;

	PreferencesSpeechClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		preferences.appsNotiRepeatPref.getDialog().dismiss();
		Intent intent = new Intent(preferences.getApplicationContext(), SpeechRepeat.class);
		intent.putExtra("appNoti", "");
		preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		preferences.startActivityForResult(intent, 225);
		return true;
	}
}
