/*
 * Confirmation handler for removing one ignored record number. It deletes the number from the
 * database and drops the row at the position captured when the dialog was built. If rows remain,
 * the adapter is refreshed in place. If the list is now empty, a new instance of the screen is
 * launched and the current one finished. The same notice is shown either way.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrevex.utils.AppDatabase;

class ContactsRemoveConfirmListener implements DialogInterface.OnClickListener {

    private final ContactsToIgnoreRec owner;
    private final String number;
    private final int position;

    ContactsRemoveConfirmListener(ContactsToIgnoreRec pOwner, String pNumber, int pPosition) {
        owner = pOwner;
        number = pNumber;
        position = pPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AppDatabase(owner.getApplicationContext()).removeRecIgnoredContact(number);
        // The position was captured at click time, so the list must not change between the click
        // and this confirmation.
        owner.contacts.remove(position);
        if (owner.contacts.size() > 0) {
            Toast.makeText(owner.getApplicationContext(), owner.resources.getString(R.string.contact_removed), Toast.LENGTH_LONG).show();
            owner.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(owner.getApplicationContext(), owner.resources.getString(R.string.contact_removed), Toast.LENGTH_LONG).show();
            // An empty list is rebuilt by a new screen instance instead of being refreshed in
            // place.
            Intent refresh = new Intent(owner, ContactsToIgnoreRec.class);
            owner.startActivity(refresh);
            owner.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            owner.finish();
        }
    }

}
