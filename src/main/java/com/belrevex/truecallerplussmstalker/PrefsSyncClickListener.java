/*
 * Click handler for the sync button; it only calls showContactsNotice on the preferences screen.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;

class PrefsSyncClickListener implements View.OnClickListener {

    private final Preferences preferences;

    PrefsSyncClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public void onClick(final View view) {
        preferences.showContactsNotice();
    }

}
