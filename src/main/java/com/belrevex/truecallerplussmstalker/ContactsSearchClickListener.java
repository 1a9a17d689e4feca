/*
 * Click handler for the contact search button: it runs the activity's contact search when the
 * search field holds text, and otherwise shows a short toast asking for input.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.Toast;

class ContactsSearchClickListener implements View.OnClickListener {

	final ContactsToIgnoreRec activity;

	ContactsSearchClickListener(final ContactsToIgnoreRec activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		// Only an exactly empty field blocks the search; a field holding just spaces still runs
		// it.
		if (!activity.searchEdit.getText().toString().equals("")) {
			activity.searchContacts();
		} else {
			Toast.makeText(activity.getApplicationContext(), activity.resources.getString(R.string.enter_something),
				Toast.LENGTH_SHORT).show();
		}
	}
}
