/*
 * Click handler for the refresh button; it only asks the preferences screen to show its contacts
 * notice.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;

class PrefsRefreshClickListener implements View.OnClickListener {

    private final Preferences preferences;

    PrefsRefreshClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public void onClick(final View view) {
        preferences.showContactsNotice();
    }

}
