/*
 * Sends the user from settings to the system notification-access screen and flags settings as
 * waiting for that access. It then shows a vertically centred long toast telling the user to
 * scroll to find the app.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

class PreferencesNotificationListener implements DialogInterface.OnClickListener {

	final Preferences preferences;

	PreferencesNotificationListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent notifySettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
		preferences.startActivity(notifySettingsIntent);
		// Flag on the settings screen marking that access was just requested.
		preferences.awaitingAccessibility = true;
		Toast t = Toast.makeText(preferences.getApplicationContext(), preferences.resources.getString(R.string.scroll_to_find), Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}

}
