/*
 * Dialog button listener tied to a ContactsToIgnoreRec activity; its click handler is empty, so
 * the click changes neither the activity nor its list.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class ContactsRemoveCancelListener implements DialogInterface.OnClickListener {

	final ContactsToIgnoreRec activity;

	ContactsRemoveCancelListener(final ContactsToIgnoreRec activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {

	}
}
