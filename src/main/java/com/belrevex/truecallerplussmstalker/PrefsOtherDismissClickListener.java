package com.belrevex.truecallerplussmstalker;

import android.preference.Preference;

class PrefsOtherDismissClickListener implements Preference.OnPreferenceClickListener {

    private final Preferences preferences;

    PrefsOtherDismissClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Same as the general handler, but closes smsRepeatPref's dialog instead.
        preferences.smsRepeatPref.getDialog().dismiss();
        preferences.showContactsNotice();
        return true;
    }

}
