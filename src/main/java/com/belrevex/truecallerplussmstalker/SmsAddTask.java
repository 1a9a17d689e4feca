/*
 * Adds the owner's chosen number to the SMS-ignore table on a background thread, then reports the
 * outcome on the owner screen. The worker strips parentheses from owner.number and picks one of
 * three outcomes: the number is already ignored, an existing SMS contact gets flagged as ignored,
 * or a new row is inserted with the "ignore" value. It stores the text for that outcome in
 * message, and sets alreadyAdded only in the first case. onPostExecute shows the text and, except
 * in that case, appends the entry and refreshes the adapter. Set owner.name and owner.number
 * before executing.
 */
package com.belrevex.truecallerplussmstalker;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.ContactEntry;

//  Task to add contact to sms ignore
class SmsAddTask extends AsyncTask<String, Void, String> {

    private final ContactsToIgnoreSms owner;
    AppDatabase database;
    /**
     * Filled on the worker thread by addSms and read back in showMessage; it holds the same text
     * as the returned result.
     */
    String message = "";
    /**
     * True only when the number was already ignored for SMS; showMessage then leaves the list
     * untouched.
     */
    boolean alreadyAdded = false;

    SmsAddTask(ContactsToIgnoreSms pOwner) {
        owner = pOwner;
        // The connection is only created here; addSms opens and closes it.
        database = new AppDatabase(owner);
    }

    @Override
    protected String doInBackground(String... params) {
        return addSms(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showMessage(result);
    }

    /**
     * The params are not read; the input comes from owner.number and owner.name.
     */
    protected String addSms(String... params) {
        database.open();
        // Parentheses are dropped before the number is stored or shown, so "(555) 123" becomes "555 123".
        owner.number = owner.number.replaceAll("\\(", "");
        owner.number = owner.number.replaceAll("\\)", "");
        Cursor cursor = database.findSmsIgnoredContact(owner.number);
        if (cursor.getCount() > 0) {
            message = owner.resources.getString(R.string.contact_already_added);
            alreadyAdded = true;
        } else {
            // Closed before the variable is reassigned, because the close at the end reaches only
            // the last cursor.
            cursor.close();
            cursor = database.findSmsContact(owner.number);
            if (cursor.getCount() > 0) {
                // An SMS contact with this number exists but is not ignored yet, so it is flagged
                // rather than inserted a second time.
                database.setSmsContactIgnored(owner.number);
                message = owner.resources.getString(R.string.contact_record_toIgnore);
            } else {
                database.insertSmsContact(owner.name, owner.number, "ignore");
                message = owner.resources.getString(R.string.contact_added);
            }
        }
        cursor.close();
        database.close();
        return message;
    }

    protected void showMessage(String result) {
        super.onPostExecute(result);
        if (alreadyAdded) {
            Toast.makeText(owner.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(owner.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // An empty list holds one placeholder row whose name carries the default_mode text; it
            // is removed before the first real entry is added.
            if (owner.contacts.get(0).getName().contains(owner.resources.getString(R.string.default_mode)))
                owner.contacts.clear();
            // Clear-all becomes usable once a real entry is in the list.
            if (!owner.clearAllButton.isEnabled())
                owner.clearAllButton.setEnabled(true);
            owner.contacts.add(new ContactEntry(owner, owner.name, owner.number));
            owner.adapter.notifyDataSetChanged();
        }
    }

}
