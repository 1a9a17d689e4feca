/*
 * Neutral button handler for the SMS dialogs; like the cancel handler it runs no code, so the
 * dialog just closes.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class SmsDialogNeutralListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreSms owner;

    SmsDialogNeutralListener(ContactsToIgnoreSms pOwner) {
        owner = pOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
