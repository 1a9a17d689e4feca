/*
 * Confirmation handler for clearing the record-ignore list. It deletes every ignored record
 * contact, shows a notice, then launches a new instance of the screen with a slide and finishes
 * the current one.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrevex.utils.AppDatabase;

class ContactsRemoveAllConfirmListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreRec owner;

    ContactsRemoveAllConfirmListener(ContactsToIgnoreRec pOwner) {
        owner = pOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AppDatabase(owner.getApplicationContext()).removeAllRecIgnoredContacts();
        Toast.makeText(owner.getApplicationContext(), owner.resources.getString(R.string.contacts_removed), Toast.LENGTH_LONG).show();
        // A fresh instance replaces this one, so the in-memory list is not edited here.
        Intent refresh = new Intent(owner, ContactsToIgnoreRec.class);
        owner.startActivity(refresh);
        owner.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        owner.finish();
    }

}
