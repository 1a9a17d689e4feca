/*
 * Confirm-button listener that removes one contact from the SMS ignore list. It deletes the number
 * from AppDatabase, drops the matching entry from the activity's in-memory list, and then either
 * relaunches the activity when the list becomes empty or refreshes the adapter.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrevex.utils.AppDatabase;

class ContactsToIgnoreSmsRemoveListener implements DialogInterface.OnClickListener {

	final String phoneNumber;
	final int position;
	final ContactsToIgnoreSms activity;

	ContactsToIgnoreSmsRemoveListener(final ContactsToIgnoreSms activity, final String phoneNumber, final int position) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.position = position;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// A new database helper is made on each click, and the number captured when the dialog was
		// built is the delete key.
		AppDatabase mDbHelper = new AppDatabase(activity.getApplicationContext());
		mDbHelper.deleteIgnoredSmsContact(phoneNumber);
		// position is the list position captured when the dialog was built; the dialog's own button
		// index is not used.
		activity.contacts.remove(position);

		// When the last contact is gone, the activity starts a fresh copy of itself with a slide
		// transition and finishes, instead of notifying the adapter.
		if (activity.contacts.size() == 0) {
			Toast.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.contact_removed),
				Toast.LENGTH_LONG).show();
			final Intent reloadView = new Intent(activity, ContactsToIgnoreSms.class);
			activity.startActivity(reloadView);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			activity.finish();

		} else {
			Toast.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.contact_removed),
				Toast.LENGTH_LONG).show();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
