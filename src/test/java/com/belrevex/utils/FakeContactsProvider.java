/*
 * Answers contacts queries from rows a test adds, so the app's contact lookups run against known
 * data. register installs it under the contacts authority, add appends rows, and query builds a
 * MatrixCursor over them, choosing the match rule by the URI's first path segment. Each cursor is
 * kept so a test can check that it was closed, and writes change nothing.
 */
package com.belrevex.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, as a test sets them up: phone rows, the phone lookup and contact photos,
 * the parts of ContactsContract that the app reads.
 */
public class FakeContactsProvider extends ContentProvider {

	/**
	 * Each row holds contact id, name, number, type and photo at indices 0 to 4, the order value
	 * reads them in.
	 */
	private final List<Object[]> phones = new ArrayList<Object[]>();
	/** Every cursor handed out, for a test to see that the app closed it. */
	final List<Cursor> cursors = new ArrayList<Cursor>();

	/**
	 * Robolectric creates and attaches the provider for ContactsContract.AUTHORITY, so the app's
	 * resolver queries reach it; the instance is returned so rows can be added.
	 */
	public static FakeContactsProvider register() {
		return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Adds one number of a contact; photo may be null. */
	public FakeContactsProvider add(long contactId, String name, String number, int type, byte[] photo) {
		phones.add(new Object[] {contactId, name, number, type, photo});
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// With no projection, the four phone columns are returned.
		String[] columns = projection != null ? projection
			: new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
		MatrixCursor cursor = new MatrixCursor(columns);
		// The cursor is recorded even when no row matches.
		cursors.add(cursor);
		for (Object[] phone : phones) {
			boolean match;
			// phone_lookup compares the number in the path using PhoneNumberUtils.compare, so
			// formatting differences can still match; contacts matches the id in the path and only
			// rows with a photo; any other path filters by the first selection argument as a
			// contact id, or returns all rows when there are none. A URI with no path segments
			// throws IndexOutOfBoundsException.
			if (path.get(0).equals("phone_lookup")) {
				match = PhoneNumberUtils.compare(path.get(1), (String) phone[2]);
			} else if (path.get(0).equals("contacts")) {
				match = path.get(1).equals(String.valueOf(phone[0])) && phone[4] != null;
			} else {
				match = selectionArgs == null || selectionArgs[0].equals(String.valueOf(phone[0]));
			}
			if (match) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = value(columns[i], phone);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/**
	 * Maps a column name to a row field; PhoneLookup._ID also reads the contact id, and any other
	 * unlisted column, such as a photo column, reads the photo.
	 */
	private static Object value(String column, Object[] phone) {
		if (column.equals(Phone.CONTACT_ID) || column.equals(ContactsContract.PhoneLookup._ID)) {
			return phone[0];
		} else if (column.equals(Phone.DISPLAY_NAME)) {
			return phone[1];
		} else if (column.equals(Phone.NUMBER)) {
			return phone[2];
		} else if (column.equals(Phone.TYPE)) {
			return phone[3];
		}
		return phone[4];
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
