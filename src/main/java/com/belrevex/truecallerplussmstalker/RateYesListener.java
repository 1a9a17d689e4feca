/*
 * When its dialog button is tapped, starts an ACTION_VIEW intent for a fixed web address, so the
 * system picks the app that opens it.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateYesListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	RateYesListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.reader")));
	}

}
