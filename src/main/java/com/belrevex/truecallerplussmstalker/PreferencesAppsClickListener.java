/*
 * Requires notification-listener access before the app chooser can open. Without access, the apps
 * box is unchecked and the access dialog is shown. With access, the box's toggle is reverted and
 * the chooser is started under request code 222, so its result returns to the settings screen.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.Preference;

class PreferencesAppsClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;

	PreferencesAppsClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (!MainActivity.isNotificationListenerEnabled(preferences)) {
			preferences.appsEnabledPref.setChecked(false);
			preferences.showAccessibilityDialog();
		} else {
			// The click has already flipped and stored "prefAppsEnabled"; the chooser sets it.
			preferences.appsEnabledPref.setChecked(!preferences.appsEnabledPref.isChecked());
			preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Request code 222 identifies this chooser's result when it comes back to the settings
			// screen.
			preferences.startActivityForResult(new Intent(preferences.getApplicationContext(), CustomApps.class), 222);
		}
		return true;
	}
}
