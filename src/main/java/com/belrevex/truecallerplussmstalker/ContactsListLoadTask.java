/*
 * Loads the ignored record contacts off the main thread and fills the owner's list with them. The
 * worker opens the database and returns a cursor, or null if the query throws. onPostExecute reads
 * the rows, closes the cursor and the database, and installs the click listener that matches the
 * list's state. An empty result becomes one placeholder row, named with the default_mode text and
 * paired with the guard listener; otherwise each row becomes an entry and clear-all is enabled.
 */
package com.belrevex.truecallerplussmstalker;

import android.database.Cursor;
import android.os.AsyncTask;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.ContactEntry;

// Task to load contact list from database
class ContactsListLoadTask extends AsyncTask<String, Void, Cursor> {

    /**
     * Package-visible so the click listeners built here can reach the owner's list and resources.
     */
    final ContactsToIgnoreRec owner;
    private AppDatabase database;

    ContactsListLoadTask(ContactsToIgnoreRec pOwner) {
        owner = pOwner;
        database = new AppDatabase(owner);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Cursor doInBackground(String... params) {
        return queryContacts(params);
    }

    @Override
    protected void onPostExecute(Cursor result) {
        updateList(result);
    }

    protected Cursor queryContacts(String... params) {
        // Stays open after the worker returns, because updateList reads the cursor and closes the
        // database afterwards.
        database.open();
        Cursor result = null;
        try {
            result = database.getRecIgnoredContacts();
        } catch (Exception e) {
        }
        return result;
    }

    protected void updateList(Cursor result) {
        super.onPostExecute(result);
        // With a null cursor, the list and its click listener stay as they were.
        if (result != null) {
            if (result.getCount() == 0) {
                owner.contacts.clear();
                owner.contacts.add(new ContactEntry(owner, owner.resources.getString(R.string.default_mode), owner.resources.getString(R.string.no_contact_ignored)));
                owner.adapter.notifyDataSetChanged();
                owner.listView.setOnItemClickListener(new ContactsItemClickGuardListener(this));
                result.close();
                database.close();
            } else {
                if (!owner.clearAllButton.isEnabled())
                    owner.clearAllButton.setEnabled(true);
                owner.contacts.clear();
                while (result.moveToNext()) {
                    // Column 1 is read as the name and column 2 as the number; column 0 is not
                    // used here.
                    owner.contacts.add(new ContactEntry(owner, result.getString(1), result.getString(2)));
                }
                owner.adapter.notifyDataSetChanged();
                owner.listView.setOnItemClickListener(new ContactsItemClickListener(this));
                result.close();
                database.close();
            }
        }

    }

}
