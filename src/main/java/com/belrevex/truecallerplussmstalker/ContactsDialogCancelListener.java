/*
 * Cancel button handler for the contact dialogs; its click runs no code, so only the dialog's
 * default dismissal happens.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class ContactsDialogCancelListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreRec owner;

    ContactsDialogCancelListener(ContactsToIgnoreRec pOwner) {
        owner = pOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
