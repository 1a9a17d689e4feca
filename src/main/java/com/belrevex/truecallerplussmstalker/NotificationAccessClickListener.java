/*
 * Takes the user from the main screen to the system notification-access settings and flags the
 * screen as waiting for that access. It then shows a vertically centred long toast telling the
 * user to scroll to find the app.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

class NotificationAccessClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	NotificationAccessClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent notifySettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
		activity.startActivity(notifySettingsIntent);
		// This flag on the activity records that access was requested; it is set after the
		// settings screen is started.
		activity.awaitingAccessibility = true;
		Toast t = Toast.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.scroll_to_find), Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}
}
