package com.belrevex.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.truecallerplussmstalker.R;

/**
 * The views of one ignore-list row; showing a contact starts a ContactPhotoTask for its photo.
 */
class ContactListHolder {
	final TextView nameView;
	final TextView numberView;
	final ImageView photoView;
	/** The photo look-up of the contact this row shows now. */
	ContactPhotoTask photoTask;

	ContactListHolder(final View row) {
		nameView = (TextView) row.findViewById(R.id.name);
		numberView = (TextView) row.findViewById(R.id.number);
		photoView = (ImageView) row.findViewById(R.id.photo);
	}

	void show(final Context context, final ContactEntry contact) {
		nameView.setText(contact.getName());
		numberView.setText(contact.getNumber());
		// A reused row keeps the last photo unless it is reset, and the look-up of the contact it
		// showed before is cancelled, so it can't put that photo back; the new task replaces the
		// placeholder only when it finds one.
		photoView.setImageResource(R.drawable.ic_launcher);
		if (photoTask != null) {
			photoTask.cancel(false);
		}

		photoTask = new ContactPhotoTask(this, context, contact, photoView);
		String[] temp = {""};
		photoTask.execute(temp);
	}
}
