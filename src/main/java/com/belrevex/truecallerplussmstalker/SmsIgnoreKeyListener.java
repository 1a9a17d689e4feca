/*
 * Key handler for the search field. On Enter's down event it starts a contact search when the
 * field has text, or shows a short prompt when the field is empty.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

class SmsIgnoreKeyListener implements View.OnKeyListener {

    private final ContactsToIgnoreSms owner;

    SmsIgnoreKeyListener(ContactsToIgnoreSms pOwner) {
        owner = pOwner;
    }

    @Override
    public boolean onKey(View view, final int keyCode, KeyEvent keyEvent) {
        try {
            // Checking ACTION_DOWN keeps one Enter press from acting twice, once on press and once
            // on release.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (!owner.searchEdit.getText().toString().equals("")) {
                    owner.searchContacts();
                } else {
                    Toast.makeText(owner.getApplicationContext(), owner.resources.getString(R.string.enter_something), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
        // Returning false lets the field handle the key as well, even the Enter that started the
        // search.
        return false;
    }

}
