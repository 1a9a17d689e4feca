/*
 * Item click handler for a list that loaded with entries. Each click asks the owner to confirm
 * removing the number at that row, passing the position so the row can be dropped later.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.AdapterView;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {

    private final ContactsListLoadTask task;

    ContactsItemClickListener(ContactsListLoadTask pTask) {
        task = pTask;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        task.owner.confirmRemove(task.owner.contacts.get(position).getNumber(), position);
    }

}
