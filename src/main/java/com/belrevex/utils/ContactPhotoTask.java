/*
 * Finds a photo for a ContactEntry and sets it on an ImageView. On a worker thread it reads every
 * phone number in the contacts provider, strips spaces and dashes from each, and tests whether it
 * appears inside either of the entry's numbers. For each match it resolves the number to a contact
 * id and decodes that contact's photo. The last bitmap decoded is applied on the UI thread, and
 * only if it is non-null.
 */
package com.belrevex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ImageView;

import com.belrevex.truecallerplussmstalker.ContactsToIgnoreRec;
import com.belrevex.truecallerplussmstalker.ContactsToIgnoreSms;

import java.io.InputStream;

class ContactPhotoTask extends AsyncTask<String, Void, Bitmap> {
	final ContactListHolder owner;
	final Context context;
	final ContactEntry contact;
	final ImageView imageView;
	String phoneNumber = "";
	String[] projection = {
		Phone.NUMBER
	};

	/**
	 * Holds the last photo decoded, so a later match overwrites an earlier one.
	 */
	Bitmap photo = null;

	ContactPhotoTask(ContactListHolder owner, final Context context, final ContactEntry contact, final ImageView imageView) {
		this.owner = owner;
		this.context = context;
		this.contact = contact;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadPhoto(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showPhoto(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Bitmap loadPhoto(final String... projection) {
		Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, this.projection, null, null, null);

		while (phones.moveToNext()) {
			phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			phoneNumber = phoneNumber.replaceAll("\\s+", "");
			phoneNumber = phoneNumber.replaceAll("-", "");

			try {
				// Parentheses are stripped only when the context is one of the two ignore-list
				// activities.
				if (context.getClass() == ContactsToIgnoreSms.class || context.getClass() == ContactsToIgnoreRec.class) {
					phoneNumber = phoneNumber.replaceAll("\\(", "");
					phoneNumber = phoneNumber.replaceAll("\\)", "");
				}
			} catch (Exception e) {
			}
			// Remove all white spaces.
			String contactNumber1 = contact.getPrimaryNumber().replaceAll("\\s+", "");
			String contactNumber2 = contact.getSecondaryNumber().replaceAll("\\s+", "");

			// Remove dashes
			contactNumber1 = contactNumber1.replaceAll("-", "");
			contactNumber2 = contactNumber2.replaceAll("-", "");

			// Prefix the international dialling code 00
			contactNumber1 = "00".concat(contactNumber1);
			contactNumber2 = "00".concat(contactNumber2);

			// Matching is substring containment, with at least 4 characters required in the
			// provider number; for example, provider "123456" also matches entry "0044123456".
			if ((contactNumber1.contains(phoneNumber) && phoneNumber.length() >= 4)
				|| (contactNumber2.contains(phoneNumber) && phoneNumber.length() >= 4)) {
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
				Cursor contactLookupCursor = context.getContentResolver().query(uri, new String[] {
					BaseColumns._ID
				}, null, null, null);

				if (contactLookupCursor.moveToFirst()) {
					long contactKey = contactLookupCursor.getLong(contactLookupCursor.getColumnIndex(BaseColumns._ID));
					Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactKey);

					InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes the photo at full resolution.
					options.inSampleSize = 1;
					photo = BitmapFactory.decodeStream(input, null, options);
				}
				contactLookupCursor.close();
			}
		}

		phones.close();

		return photo;
	}

	protected void showPhoto(final Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
