/*
 * Preference click handler that closes the phone-repeat preference's dialog and shows the contacts
 * notice instead; returning true marks the click as handled.
 */
package com.belrevex.truecallerplussmstalker;

import android.preference.Preference;

class PrefsPhoneRepeatClickListener implements Preference.OnPreferenceClickListener {

    private final Preferences preferences;

    PrefsPhoneRepeatClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        preferences.phoneRepeatPref.getDialog().dismiss();
        preferences.showContactsNotice();
        return true;
    }

}
