/*
 * Runs a contact search when Enter is pressed down in the search field; if the field is empty, it
 * shows a short prompt instead. Any exception is dropped silently.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

class ContactsKeyListener implements View.OnKeyListener {

	final ContactsToIgnoreRec rec;

	ContactsKeyListener(ContactsToIgnoreRec rec) {
		this.rec = rec;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!rec.searchEdit.getText().toString().equals("")) {
					rec.searchContacts();
				} else {
					Toast.makeText(rec.getApplicationContext(), rec.resources.getString(R.string.enter_something), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {}
		// Returning false leaves the key to the field's own handling as well.
		return false;
	}

}
