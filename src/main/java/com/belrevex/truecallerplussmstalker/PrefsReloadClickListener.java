/*
 * Click handler for the reload button; it shows the same contacts notice as the refresh and sync
 * buttons.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;

class PrefsReloadClickListener implements View.OnClickListener {

    private final Preferences preferences;

    PrefsReloadClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public void onClick(final View view) {
        preferences.showContactsNotice();
    }

}
