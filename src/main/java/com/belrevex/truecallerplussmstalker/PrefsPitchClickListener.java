/*
 * Preference click handler that closes the pitch preference's own edit dialog and opens the rate
 * screen with a slide transition. It returns true, so the click counts as handled.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.belrevex.utils.TtsRatePrefs;

/**
 * Opens the rate screen for the pitch (no setSpeechRate extra), after closing the stored
 * preference's dialog.
 */
class PrefsPitchClickListener implements Preference.OnPreferenceClickListener {

    private final Preferences preferences;
    /**
     * The preference whose dialog gets closed. It is passed in separately from the clicked
     * preference that the callback receives.
     */
    private final EditTextPreference preference;

    PrefsPitchClickListener(Preferences pPreferences, EditTextPreference pPreference) {
        preferences = pPreferences;
        preference = pPreference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Uses the stored field, not the parameter of the same name that shadows it inside this
        // method.
        this.preference.getDialog().dismiss();
        Intent setPitch = new Intent(preferences.getApplicationContext(), TtsRatePrefs.class);
        preferences.startActivity(setPitch);
        preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return true;
    }

}
