/*
 * Search button handler for ContactsToIgnoreSms: text in the owner's search box runs its contact
 * search, and an empty box shows the enter-something toast instead.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.Toast;

class SmsSearchClickListener implements View.OnClickListener {

    private final ContactsToIgnoreSms owner;

    SmsSearchClickListener(ContactsToIgnoreSms pOwner) {
        owner = pOwner;
    }

    @Override
    public void onClick(final View view) {
        // Only non-empty text starts a search; whitespace alone still counts as input.
        if (!owner.searchEdit.getText().toString().equals("")) {
            owner.searchContacts();
        } else {
            Toast.makeText(owner.getApplicationContext(), owner.resources.getString(R.string.enter_something), Toast.LENGTH_SHORT).show();
        }
    }

}
