/*
 * When clicked, closes the SMS repeat preference's edit dialog, shows the contacts notice in its
 * place, and returns true so the framework treats the click as handled.
 */
package com.belrevex.truecallerplussmstalker;

import android.preference.Preference;

class PrefsSmsRepeatClickListener implements Preference.OnPreferenceClickListener {

    private final Preferences preferences;

    PrefsSmsRepeatClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Same as PrefsPhoneRepeatClickListener, but closes smsRepeatPref's dialog instead.
        preferences.smsRepeatPref.getDialog().dismiss();
        preferences.showContactsNotice();
        return true;
    }

}
