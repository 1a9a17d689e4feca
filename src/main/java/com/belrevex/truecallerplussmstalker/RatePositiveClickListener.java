/*
 * On the rate dialog's yes button, opens the app's store page when a network is available and
 * records "hasRatedToUnlock" as true. When offline, it shows a long toast asking the user to
 * connect and records nothing.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

class RatePositiveClickListener implements DialogInterface.OnClickListener {

	final RateDialogRunnable rateDialog;

	RatePositiveClickListener(RateDialogRunnable rateDialog) {
		this.rateDialog = rateDialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (rateDialog.apps.isNetworkAvailable()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrevex.truecallerplussmstalker"));
			rateDialog.apps.startActivity(intent);
			// The flag is written as soon as the page is opened; nothing here confirms that a
			// rating was given.
			PreferenceManager.getDefaultSharedPreferences(rateDialog.apps.getApplicationContext()).edit().putBoolean("hasRatedToUnlock", true).commit();
		} else {
			Toast.makeText(rateDialog.apps.getApplicationContext(), "Please connect to the internet", Toast.LENGTH_LONG).show();
		}
	}
}
