/*
 * Handles a pick in the number choice dialog. It keeps the text after the first colon and the
 * character that follows it, stores that as owner.number and loads the selected contact.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class ContactsChoiceListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreRec owner;
    private final CharSequence[] sequence;

    ContactsChoiceListener(ContactsToIgnoreRec pOwner, CharSequence[] pSequence) {
        owner = pOwner;
        sequence = pSequence;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selectedNo = (String) sequence[which];
        int begin = selectedNo.indexOf(":");
        // For "Mobile: 555", indexOf gives 6 and substring(8) yields "555". With no colon, begin
        // is -1 and substring(1) drops only the first character.
        String number = selectedNo.substring(begin + 2);
        owner.number = number;
        owner.loadSelectedContact();
    }

}
