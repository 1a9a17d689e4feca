/*
 * Cancel button handler for the SMS dialogs; it runs no code, so only the dialog's default
 * dismissal happens.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class SmsDialogCancelListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreSms owner;

    SmsDialogCancelListener(ContactsToIgnoreSms pOwner) {
        owner = pOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
