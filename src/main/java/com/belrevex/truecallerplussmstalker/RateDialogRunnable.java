/*
 * Builds and shows the unlock dialog on the app chooser screen, asking for a rating. The yes
 * button goes to the store and the no button shows an ad. Both button listeners receive this
 * runnable so they can reach the screen.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.AlertDialog;

class RateDialogRunnable implements Runnable {

	final CustomApps apps;

	RateDialogRunnable(CustomApps apps) {
		this.apps = apps;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(apps);

		builder.setTitle("Unlock");

		builder.setMessage(apps.resources.getString(R.string.rate_five_stars));

		builder.setPositiveButton(apps.resources.getString(R.string.yes_why), new RatePositiveClickListener(this));

		builder.setNegativeButton(apps.resources.getString(R.string.no_later), new RateNegativeClickListener(this));

		builder.show();
	}
}
