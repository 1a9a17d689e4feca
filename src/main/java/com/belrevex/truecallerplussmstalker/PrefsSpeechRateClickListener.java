/*
 * Preference click handler that closes the stored speech-rate preference's dialog and opens the
 * rate screen with a setSpeechRate extra. The screen slides in from the right, and returning true
 * marks the click as handled.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.belrevex.utils.TtsRatePrefs;

class PrefsSpeechRateClickListener implements Preference.OnPreferenceClickListener {

    private final Preferences preferences;
    /**
     * Kept apart from the callback's parameter, which shadows this field inside onPreferenceClick.
     */
    private final EditTextPreference preference;

    PrefsSpeechRateClickListener(Preferences pPreferences, EditTextPreference pPreference) {
        preferences = pPreferences;
        preference = pPreference;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        this.preference.getDialog().dismiss();
        Intent setSpeechRate = new Intent(preferences.getApplicationContext(), TtsRatePrefs.class);
        // This extra is the only difference from the launch in PrefsPitchClickListener.
        setSpeechRate.putExtra("setSpeechRate", "");
        preferences.startActivity(setSpeechRate);
        preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return true;
    }

}
