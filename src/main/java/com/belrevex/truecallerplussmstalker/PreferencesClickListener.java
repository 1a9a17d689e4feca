package com.belrevex.truecallerplussmstalker;

import android.view.View;

class PreferencesClickListener implements View.OnClickListener {
	
	final Preferences preferences;
	
	PreferencesClickListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public void onClick(View v) {
		preferences.showContactsNotice();
	}
}
