package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class ContactsToReadSmsDialogListener implements DialogInterface.OnClickListener {

	final ContactsToIgnoreRec activity;

	ContactsToReadSmsDialogListener(final ContactsToIgnoreRec activity) {
		this.activity = activity;
	}

	/**
	 * The click is ignored; only the dialog's own dismissal applies.
	 */
	public void onClick(final DialogInterface dialog, final int which) {

	}
}
