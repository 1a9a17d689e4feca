/*
 * Opens a chooser for sending a support email from the main screen. The message is prefilled with
 * a recipient, the app name as subject and an unlock request as body. If no activity can take it,
 * a long toast says there is no email client.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class MainEmailListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainEmailListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.resources.getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I'd like to unlock all features of Who's Calling");
		// The "message/rfc822" type limits the choices to apps that handle mail messages.
		emailIntent.setType("message/rfc822");
		try {
			// Wrapping the intent in a chooser shows the picker each time rather than going
			// straight to a default app.
			activity.startActivity(Intent.createChooser(emailIntent, "About Who's Calling"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity.getApplicationContext(), "No email client", Toast.LENGTH_LONG).show();
		}
	}

}
