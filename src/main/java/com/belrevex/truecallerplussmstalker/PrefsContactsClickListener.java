/*
 * Makes the contacts button open the Preferences screen's contacts notice dialog.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;

class PrefsContactsClickListener implements View.OnClickListener {
	
	final Preferences preferences;
	
	PrefsContactsClickListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public void onClick(View v) {
		preferences.showContactsNotice();
	}
}
