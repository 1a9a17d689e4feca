package com.belrevex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belrevex.truecallerplussmstalker.R;

import java.util.ArrayList;

/**
 * Rows of an ignore list (name, number and contact photo) over the screen's own contacts list,
 * so the screen changes that list and calls notifyDataSetChanged.
 */
public class ContactRecordAdapter extends ArrayAdapter<ContactEntry> {

	/**
	 * The context is the list screen itself: the photo task checks its class.
	 */
	public ContactRecordAdapter(final Context context, final ArrayList<ContactEntry> contacts, final String mode) {
		super(context, R.layout.contact_record, contacts);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		ContactListHolder holder;

		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.contact_record, parent, false);
			holder = new ContactListHolder(row);
			row.setTag(holder);
		} else {
			holder = (ContactListHolder) row.getTag();
		}

		holder.show(getContext(), getItem(position));
		return row;
	}
}
