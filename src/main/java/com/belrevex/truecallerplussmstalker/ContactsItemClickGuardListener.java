/*
 * Item click handler installed when the list loaded empty. It ignores clicks while the first row
 * is the default_mode placeholder; otherwise it asks the owner to confirm removing the clicked
 * number.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.AdapterView;

class ContactsItemClickGuardListener implements AdapterView.OnItemClickListener {

    private final ContactsListLoadTask task;

    ContactsItemClickGuardListener(ContactsListLoadTask pTask) {
        task = pTask;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (task.owner.contacts.get(0).getName().contains(task.owner.resources.getString(R.string.default_mode))) {
            // Only the placeholder entry is shown; nothing to remove
        } else {
            // Reached once real entries have replaced the placeholder, for example after an add on
            // the same screen.
            task.owner.confirmRemove(task.owner.contacts.get(position).getNumber(), position);
        }
    }

}
