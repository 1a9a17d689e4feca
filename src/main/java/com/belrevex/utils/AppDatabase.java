/*
 * Wraps one SQLite file whose three tables are all created in DatabaseHelper.onCreate: selected
 * apps by name and package, plus call and SMS contacts by name, number and mode. The public Rec
 * and Sms methods delegate to private helpers that take the table name, so both contact tables
 * share the same queries. Every query returns a Cursor the caller must close, and db is null until
 * open() runs. Filters pass their values as bound "?" arguments, never joined into the SQL text.
 */
package com.belrevex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: the apps chosen for announcements and the call and SMS contacts, whose
 * mode "ignore" puts them on an ignore list. Call open() before a query and close() after; the
 * remove methods open and close the database themselves.
 */
public class AppDatabase {
	static final String DATABASE_NAME = "appdata.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the tables as they are.
	 */
	static final int DATABASE_VERSION = 1;

	static final String TABLE_APPS = "selected_apps";
	static final String TABLE_REC_CONTACTS = "rec_contacts";
	static final String TABLE_SMS_CONTACTS = "sms_contacts";

	static final String KEY_ID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_PACKAGE = "package";
	static final String KEY_NUMBER = "number";
	static final String KEY_MODE = "mode";

	/**
	 * The only mode value the queries here filter on; other values passed to insert are stored as
	 * given and matched only by findContact.
	 */
	static final String MODE_IGNORE = "ignore";

	// Column 1 is the name in every table, and column 2 the number in the contact tables.
	static final String[] APP_COLUMNS = {
		KEY_ID, KEY_NAME, KEY_PACKAGE
	};
	static final String[] CONTACT_COLUMNS = {
		KEY_ID, KEY_NAME, KEY_NUMBER, KEY_MODE
	};

	final DatabaseHelper helper;
	/**
	 * Set by open(); null before the first open, and still refers to the closed database after
	 * close().
	 */
	SQLiteDatabase db;

	public AppDatabase(final Context context) {
		helper = new DatabaseHelper(context);
	}

	public void open() {
		// The first call creates the file and runs DatabaseHelper.onCreate to build the tables.
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/** The selected-apps row of the package, empty when the app is not selected. */
	public Cursor getSelectedApp(final String packageName) {
		// The table has no unique constraint, so callers check this cursor's count before
		// inserting, as selectAll does.
		return db.query(TABLE_APPS, APP_COLUMNS, KEY_PACKAGE + "=?", new String[] {
			packageName
		}, null, null, null);
	}

	public Cursor getSelectedApps() {
		return db.query(TABLE_APPS, APP_COLUMNS, null, null, null, null, null);
	}

	public void insertSelectedApp(final String name, final String packageName) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_PACKAGE, packageName);
		db.insert(TABLE_APPS, null, values);
	}

	public void deleteSelectedApp(final String packageName) {
		// Deletes every row with that package, duplicates included.
		db.delete(TABLE_APPS, KEY_PACKAGE + "=?", new String[] {
			packageName
		});
	}

	public Cursor getRecIgnoredContacts() {
		return getIgnoredContacts(TABLE_REC_CONTACTS);
	}

	public Cursor findRecIgnoredContact(final String number) {
		return findIgnoredContact(TABLE_REC_CONTACTS, number);
	}

	public Cursor findRecContact(final String number) {
		return findContact(TABLE_REC_CONTACTS, number);
	}

	public void setRecContactIgnored(final String number) {
		setContactIgnored(TABLE_REC_CONTACTS, number);
	}

	public void insertRecContact(final String name, final String number, final String mode) {
		insertContact(TABLE_REC_CONTACTS, name, number, mode);
	}

	public void removeRecIgnoredContact(final String number) {
		removeIgnoredContact(TABLE_REC_CONTACTS, number);
	}

	public void removeAllRecIgnoredContacts() {
		removeAllIgnoredContacts(TABLE_REC_CONTACTS);
	}

	public Cursor getSmsIgnoredContacts() {
		return getIgnoredContacts(TABLE_SMS_CONTACTS);
	}

	public Cursor findSmsIgnoredContact(final String number) {
		return findIgnoredContact(TABLE_SMS_CONTACTS, number);
	}

	public Cursor findSmsContact(final String number) {
		return findContact(TABLE_SMS_CONTACTS, number);
	}

	public void setSmsContactIgnored(final String number) {
		setContactIgnored(TABLE_SMS_CONTACTS, number);
	}

	public void insertSmsContact(final String name, final String number, final String mode) {
		insertContact(TABLE_SMS_CONTACTS, name, number, mode);
	}

	public void deleteIgnoredSmsContact(final String number) {
		removeIgnoredContact(TABLE_SMS_CONTACTS, number);
	}

	public void removeAllSmsIgnoredContacts() {
		removeAllIgnoredContacts(TABLE_SMS_CONTACTS);
	}

	private Cursor getIgnoredContacts(final String table) {
		return db.query(table, CONTACT_COLUMNS, KEY_MODE + "=?", new String[] {
			MODE_IGNORE
		}, null, null, null);
	}

	private Cursor findIgnoredContact(final String table, final String number) {
		// Both number and mode must match, so a number stored with another mode gives an empty
		// cursor.
		return db.query(table, CONTACT_COLUMNS, KEY_NUMBER + "=? AND " + KEY_MODE + "=?", new String[] {
			number, MODE_IGNORE
		}, null, null, null);
	}

	private Cursor findContact(final String table, final String number) {
		// Matches the number in any mode.
		return db.query(table, CONTACT_COLUMNS, KEY_NUMBER + "=?", new String[] {
			number
		}, null, null, null);
	}

	private void setContactIgnored(final String table, final String number) {
		ContentValues values = new ContentValues();
		values.put(KEY_MODE, MODE_IGNORE);
		// Updates every row with that number; a number without a row stays absent, because this
		// never inserts.
		db.update(table, values, KEY_NUMBER + "=?", new String[] {
			number
		});
	}

	private void insertContact(final String table, final String name, final String number, final String mode) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_NUMBER, number);
		values.put(KEY_MODE, mode);
		db.insert(table, null, values);
	}

	// The remove methods are called on a fresh AppDatabase without open(), so they open and close
	// the database themselves.
	private void removeIgnoredContact(final String table, final String number) {
		open();
		// Only the ignored row goes; a row with the same number in another mode stays.
		db.delete(table, KEY_NUMBER + "=? AND " + KEY_MODE + "=?", new String[] {
			number, MODE_IGNORE
		});
		// Closing the shared helper also closes a database the caller opened on this instance, so
		// open() must be called again before any further query.
		close();
	}

	private void removeAllIgnoredContacts(final String table) {
		open();
		db.delete(table, KEY_MODE + "=?", new String[] {
			MODE_IGNORE
		});
		close();
	}

	/**
	 * Creates the schema the first time the file is opened; its close() is what
	 * AppDatabase.close() calls.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// Ids autoincrement; neither package nor number is unique, so duplicates are prevented
			// only by the callers' checks.
			db.execSQL("CREATE TABLE " + TABLE_APPS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, " + KEY_PACKAGE + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_REC_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_MODE + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_SMS_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_NAME + " TEXT, " + KEY_NUMBER + " TEXT, " + KEY_MODE + " TEXT)");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// Only version 1 exists.
		}
	}
}
