/*
 * Key handler for the password field: pressing Enter runs the password check, and returning false
 * passes every key on to the field.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.KeyEvent;
import android.view.View;

class UnlockAppKeyListener implements View.OnKeyListener {

    private final UnlockApp app;

    UnlockAppKeyListener(UnlockApp pApp) {
        app = pApp;
    }

    @Override
    public boolean onKey(View view, final int keyCode, KeyEvent keyEvent) {
        // Only the down event counts, so one press runs the check once.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            app.checkPassword();
        }
        return false;
    }

}
