/*
 * Robolectric tests for the two ignore-list screens, ContactsToIgnoreRec and ContactsToIgnoreSms.
 * They cover loading rows with contact photos, adding a contact returned by the picker, searching,
 * and removing one contact or all of them. setUp registers FakeContactsProvider, opens an
 * AppDatabase on the test application and encodes a 3×2 PNG as the contact photo. store writes
 * through insertRecContact, table reads the rec or SMS table back, and rows renders each list row
 * as "name/number" so tests can compare the screen with the table.
 */
package com.belrevex.truecallerplussmstalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.FakeContactsProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListsTest {

	/**
	 * The single row shown when the list has nothing, read by rows() as name "Default mode" and
	 * number "No contact ignored".
	 */
	private static final String PLACEHOLDER = "[Default mode/No contact ignored]";
	private FakeContactsProvider contacts;
	private AppDatabase db;
	private byte[] photo;

	@Before
	public void setUp() {
		// Photo and search tasks do their background work inline, and idle() delivers their
		// results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		contacts = FakeContactsProvider.register();
		db = new AppDatabase(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A width of 3 tells the contact's own photo apart from the launcher placeholder.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		photo = png.toByteArray();
	}

	@Test
	public void loadShowsPlaceholderOrRowsWithPhotos() {
		ListActivity empty = start(ContactsToIgnoreRec.class);
		assertEquals(PLACEHOLDER, rows(empty));
		// Tapping the placeholder row opens no remove dialog.
		tap(empty, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Only Alice exists in the provider, with a photo; Bob is only stored, so his row keeps
		// the placeholder.
		contacts.add(1, "Alice", "555 0101", Phone.TYPE_MOBILE, photo);
		store("Alice", "555 0101", "ignore");
		store("Bob", "555 0202", "ignore");
		ListActivity screen = start(ContactsToIgnoreRec.class);
		assertEquals("[Alice/555 0101, Bob/555 0202]", rows(screen));
		ImageView alice = row(screen, 0).findViewById(R.id.photo);
		ImageView bob = row(screen, 1).findViewById(R.id.photo);
		assertEquals(3, ((BitmapDrawable) alice.getDrawable()).getBitmap().getWidth());
		assertEquals(R.drawable.ic_launcher, shadowOf(bob.getDrawable()).getCreatedFromResId());
		// A row reused before Alice's photo look-up is done shows Bob's placeholder, not her photo.
		View reused = screen.getListView().getAdapter().getView(0, null, screen.getListView());
		// Row 0's look-up result isn't delivered yet. ContactListHolder.show for Bob cancels that
		// task and resets the image, so after idle() the placeholder is still there.
		screen.getListView().getAdapter().getView(1, reused, screen.getListView());
		idle();
		assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) reused.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addTakesThePickedContact() {
		// Ids: Ann has one number and Ben has two; id 3 is absent, and Dee is already stored with
		// mode "read".
		contacts.add(1, "Ann", "555 0101", Phone.TYPE_MOBILE, photo);
		contacts.add(2, "Ben", "555 0201", Phone.TYPE_MOBILE, photo);
		contacts.add(2, "Ben", "555 0202", Phone.TYPE_HOME, photo);
		contacts.add(4, "Dee", "555 0401", Phone.TYPE_MOBILE, photo);
		store("Dee", "555 0401", "read");
		ListActivity screen = start(ContactsToIgnoreRec.class);

		// A contact with one number is added without a dialog and enables clear all.
		pick(screen, 1);
		assertEquals("Contact added", ShadowToast.getTextOfLatestToast());
		assertEquals("[Ann/555 0101]", rows(screen));
		assertTrue(screen.findViewById(R.id.clear_all).isEnabled());

		// With two numbers a chooser lists them as "type: number", and item 1 takes Ben's home
		// number.
		pick(screen, 2);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Mobile: 555 0201, Home: 555 0202]", List.of(shadowOf(chooser).getItems()).toString());
		shadowOf(chooser).clickOnItem(1);
		idle();
		assertEquals("[Ann/555 0101, Ben/555 0202]", rows(screen));

		// Id 3 has no phone rows, so nothing is added.
		pick(screen, 3);
		assertEquals("No number is associated with this contact", ShadowToast.getTextOfLatestToast());
		// Picking Ann again is refused as a duplicate.
		pick(screen, 1);
		assertEquals("Contact already added", ShadowToast.getTextOfLatestToast());
		// Dee's stored "read" row is turned into an ignored entry.
		pick(screen, 4);
		assertEquals("Contact set to be ignored", ShadowToast.getTextOfLatestToast());
		assertEquals("[Ann/555 0101, Ben/555 0202, Dee/555 0401]", rows(screen));
		// In the table, Dee keeps first place because her row was stored before the screen opened,
		// while the list shows her last.
		assertEquals("[Dee/555 0401, Ann/555 0101, Ben/555 0202]", table(false));
	}

	@Test
	public void searchFiltersByNameOrNumberOncePerKeyPress() {
		store("Alice", "555 0101", "ignore");
		store("Bob", "555 0202", "ignore");
		ListActivity screen = start(ContactsToIgnoreRec.class);
		// The button with the field empty and Enter on the empty field each give a toast, two in
		// all.
		screen.findViewById(R.id.search_rec_button).performClick();
		enter(screen, "");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.search_rec_edit)).setText("ALI");
		// "ALI" finds Alice regardless of case, and the search bar hides after the search.
		screen.findViewById(R.id.search_rec_button).performClick();
		idle();
		assertEquals("[Alice/555 0101]", rows(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.search_layout).getVisibility());

		screen = start(ContactsToIgnoreRec.class);
		// Searching also matches numbers: "0202" finds Bob.
		enter(screen, "0202");
		assertEquals("[Bob/555 0202]", rows(screen));
		// The "ALI" search showed one progress dialog, so Enter's down and up together started
		// just one search.
		assertEquals(2, searches());

		screen = start(ContactsToIgnoreRec.class);
		// No match gives a single "No result" row with an empty number.
		enter(screen, "zed");
		assertEquals("[No result/]", rows(screen));
	}

	@Test
	public void removeAsksThenDeletesEvenANumberWithParentheses() {
		contacts.add(2, "Bob", "(555) 123", Phone.TYPE_MOBILE, photo);
		store("Alice", "555 0101", "ignore");
		ListActivity screen = start(ContactsToIgnoreRec.class);
		pick(screen, 2);
		// The picked number "(555) 123" is stored and shown as "555 123", without the parentheses.
		assertEquals("[Alice/555 0101, Bob/555 123]", rows(screen));
		assertEquals("[Alice/555 0101, Bob/555 123]", table(false));

		// The remove dialog's No leaves both the table and the list as they were.
		tap(screen, 1);
		assertEquals("Remove contact", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[Alice/555 0101, Bob/555 123]", table(false));
		assertEquals("[Alice/555 0101, Bob/555 123]", rows(screen));
		tap(screen, 1);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Contact removed", ShadowToast.getTextOfLatestToast());
		assertEquals("[Alice/555 0101]", table(false));
		assertEquals("[Alice/555 0101]", rows(screen));
		// Removing the last row starts the same screen again and finishes this one.
		tap(screen, 0);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[]", table(false));
		assertEquals(ContactsToIgnoreRec.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());

		store("Alice", "555 0101", "ignore");
		store("Bob", "555 0202", "ignore");
		screen = start(ContactsToIgnoreRec.class);
		// Clear all, confirmed, empties the whole rec table.
		screen.findViewById(R.id.clear_all).performClick();
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Contacts removed", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", table(false));
	}

	@Test
	public void smsListIsItsOwnTable() {
		contacts.add(1, "Bob", "(555) 123", Phone.TYPE_MOBILE, photo);
		store("Alice", "555 0101", "ignore");
		// The Alice row in the rec table doesn't appear here, so the SMS screen starts with the
		// placeholder.
		ListActivity screen = start(ContactsToIgnoreSms.class);
		assertEquals(PLACEHOLDER, rows(screen));
		pick(screen, 1);
		assertEquals("[Bob/555 123]", rows(screen));
		// The picked contact goes only to the SMS table; the rec table keeps Alice alone.
		assertEquals("[Bob/555 123]", table(true));
		assertEquals("[Alice/555 0101]", table(false));

		// The "Contact added" toast and the empty-search toast make two.
		enter(screen, "");
		assertEquals(2, ShadowToast.shownToastCount());
		enter(screen, "555");
		assertEquals(1, searches());
		assertEquals("[Bob/555 123]", rows(screen));
		tap(screen, 0);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[]", table(true));
		// Removing the last SMS row restarts the SMS screen.
		assertEquals(ContactsToIgnoreSms.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private static ListActivity start(Class<? extends ListActivity> screen) {
		ListActivity activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Activity screen, long id) {
		screen.findViewById(R.id.add).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Answers the ACTION_PICK request as the contacts app would, with the URI of contact id.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
		idle();
	}

	private static void enter(Activity screen, String text) {
		EditText edit = screen.findViewById(R.id.search_rec_edit);
		edit.setText(text);
		// A full key press, down then up, as a keyboard sends it.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	/**
	 * Counts every ProgressDialog shown so far in this test, one for each search that ran.
	 */
	private static long searches() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	private static void tap(ListActivity screen, int position) {
		shadowOf(screen.getListView()).performItemClick(position);
		idle();
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		View row = list.getAdapter().getView(position, null, list);
		// idle() lets the row's photo task finish before the caller inspects the view.
		idle();
		return row;
	}

	private static String rows(ListActivity screen) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < screen.getListView().getCount(); i++) {
			View row = row(screen, i);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + "/" + ((TextView) row.findViewById(R.id.number)).getText());
		}
		return rows.toString();
	}

	/**
	 * Always writes to the rec table; the SMS table is filled only through the screen.
	 */
	private void store(String name, String number, String mode) {
		db.open();
		db.insertRecContact(name, number, mode);
		db.close();
	}

	/**
	 * Columns 1 and 2 of each row give "name/number", in cursor order.
	 */
	private String table(boolean sms) {
		db.open();
		Cursor cursor = sms ? db.getSmsIgnoredContacts() : db.getRecIgnoredContacts();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(1) + "/" + cursor.getString(2));
		}
		cursor.close();
		db.close();
		return rows.toString();
	}
}
