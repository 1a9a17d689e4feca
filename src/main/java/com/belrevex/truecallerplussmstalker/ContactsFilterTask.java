/*
 * Filters the owner's contact list by the search text and replaces the list with the matches. The
 * query is read in the constructor on the calling thread. The worker does a case-insensitive
 * substring match on both name and number, collecting matching names in the result and their
 * numbers in owner.numbers. onPostExecute rebuilds owner.contacts by pairing names and numbers by
 * index, or shows a single no-result row. It then dismisses the progress dialog, sets
 * restartOnExit and hides the search bar.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.belrevex.utils.ContactEntry;

import java.util.ArrayList;
import java.util.Locale;

class ContactsFilterTask extends AsyncTask<String, Void, ArrayList<String>> {

    private final ContactsToIgnoreRec owner;
    private final ProgressDialog progressDialog;
    String query;

    ContactsFilterTask(ContactsToIgnoreRec pOwner, ProgressDialog pProgressDialog) {
        owner = pOwner;
        progressDialog = pProgressDialog;
        // Captured here so the worker thread never reads the EditText.
        query = owner.searchEdit.getText().toString();
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        return filterContacts(params);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        showResults(result);
    }

    protected ArrayList<String> filterContacts(String... params) {
        ArrayList<String> result = new ArrayList<>();
        // Any exception during the scan is swallowed, and the matches found so far are returned.
        try {
            for (int i = 0; i < owner.contacts.size(); i++) {
                // With query "ann", both "Anna" and any number that contains "ann" after
                // lowercasing match. An empty query matches every entry.
                if (owner.contacts.get(i).getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())) || owner.contacts.get(i).getNumber().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                    result.add(owner.contacts.get(i).getName());
                    owner.numbers.add(owner.contacts.get(i).getNumber());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    protected void showResults(ArrayList<String> result) {
        super.onPostExecute(result);
        if (result.size() == 0) {
            owner.contacts.clear();
            owner.contacts.add(new ContactEntry(owner, owner.resources.getString(R.string.no_result), ""));
            owner.adapter.notifyDataSetChanged();
            progressDialog.dismiss();
            // Set on both branches, because the list now shows a filtered view instead of the full
            // one.
            owner.restartOnExit = true;
        } else {
            owner.contacts.clear();
            for (int i = 0; i < result.size(); i++) {
                // Pairs the i-th name with owner.numbers.get(i). owner.numbers must hold no
                // earlier entries when the scan starts, or names and numbers are paired out of
                // step.
                owner.contacts.add(new ContactEntry(owner, result.get(i), owner.numbers.get(i)));
            }
            owner.adapter.notifyDataSetChanged();
            progressDialog.dismiss();
            owner.restartOnExit = true;
        }
        owner.searchLayout.setVisibility(View.GONE);
    }

}
