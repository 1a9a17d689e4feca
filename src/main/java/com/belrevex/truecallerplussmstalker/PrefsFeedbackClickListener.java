/*
 * Click handler that opens the feedback chooser from the preferences screen with a right-to-left
 * slide. The preferences screen is not finished, so it stays behind the new one.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.Intent;
import android.view.View;

class PrefsFeedbackClickListener implements View.OnClickListener {

    private final Preferences preferences;

    PrefsFeedbackClickListener(Preferences pPreferences) {
        preferences = pPreferences;
    }

    @Override
    public void onClick(final View view) {
        Intent feedback = new Intent(preferences, FeedbackChooser.class);
        preferences.startActivity(feedback);
        preferences.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
