/*
 * Displays and edits a contact list on a ListActivity whose adapter is built over the contacts
 * field, with the screen title taken from the contacts_ignore string. onCreate wires the layout,
 * ads and listeners, then starts a background load task. The add button opens the system contact
 * picker, and onActivityResult reduces the picked contact to one phone number, asking the user
 * when there are several, before loadSelectedContact starts the add task. Search, clear-all and
 * single removal go through dialogs and listener classes that are given this activity. The back
 * key and the action bar home item both end in closeActivity, which may relaunch the screen
 * instead of only finishing.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrevex.utils.ContactEntry;
import com.belrevex.utils.ContactRecordAdapter;

import java.util.ArrayList;

public class ContactsToIgnoreRec extends ListActivity implements View.OnClickListener {
	
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.contacts_to_ignore_rec);
		
		// The banner loads with a fresh request. The interstitial is also loaded during creation,
		// so it is usually ready by the time the back key calls showInterstitialAd.
		AdView adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        // getActionBar exists only from Honeycomb (API 11), which is why onCreate suppresses the
        // NewApi lint check. Older devices get no up button or action bar title.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(resources.getString(R.string.contacts_ignore));
		}
		// The adapter is created over the contacts field and attached to the list view before
		// loadContacts starts the background load.
		adapter = new ContactRecordAdapter(this, contacts, "");
		listView = getListView();
		listView.setAdapter(adapter);
		loadContacts();
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchEdit = (EditText) findViewById(R.id.search_rec_edit);
		searchButton = (ImageButton) findViewById(R.id.search_rec_button);
		addButton = (Button) findViewById(R.id.add);
		clearAllButton = (Button) findViewById(R.id.clear_all);
		// Search input is handled by separate listener classes that receive this activity, while
		// add and clear-all come back to onClick below.
		searchButton.setOnClickListener(new ContactsSearchClickListener(this));
		searchEdit.setOnKeyListener(new ContactsKeyListener(this));
		addButton.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// A missing preference key reads as true, so the screen stays on unless the preference has
    	// been saved as false.
    	if(preferences.getBoolean("prefKeepScreenOn", true))
    		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	private void loadContacts() {
		ContactsListLoadTask loadTask = new ContactsListLoadTask(this);
		// AsyncTask.execute takes varargs, so this one-element array is the task's only parameter.
		String[] temp = {""};
		loadTask.execute(temp);
	}
	
	final void searchContacts() {
		// The dialog is indeterminate and cancelable by the user. It is handed to the filter task
		// rather than dismissed here.
		ProgressDialog progress = ProgressDialog.show(this, resources.getString(R.string.searching_contact), resources.getString(R.string.please_wait), true);
		progress.setCancelable(true);
		ContactsFilterTask filterTask = new ContactsFilterTask(this, progress);
		String[] temp = {""};
		filterTask.execute(temp);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled. It closes the screen like back does, but without the
        // interstitial ad. Any other item returns false and is left unhandled.
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case android.R.id.home: 
                closeActivity();
                return true;
            default: 
            	return false;
        }
    }
	private void showInterstitialAd() {
        // Showing is skipped when the ad has not finished loading, so leaving the screen never
        // waits on the network.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back shows the interstitial if it is ready and finishes the activity, then still passes
    	// the event on to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		showInterstitialAd();
    		closeActivity();
    	}
		return super.onKeyDown(keyCode, event);
    		
    }
	
	private void closeActivity() {
		// addButton is static, so this clears the class-wide reference, not just one held by this
		// instance.
		addButton = null;
		// When restartOnExit is set, a new instance of this same activity starts with a slide
		// animation before this one finishes, so the list is rebuilt rather than the screen being
		// left.
		if(restartOnExit) { 
    		startActivity(new Intent(ContactsToIgnoreRec.this, ContactsToIgnoreRec.class));
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    		finish();
    	}
    	else  {
    		finish();
    	}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.add) {
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        	// Request code 225 must match the case in onActivityResult, or the picked contact is
        	// ignored.
        	startActivityForResult(contactPickerIntent, 225); 
    	}
		else if(v.getId() == R.id.clear_all) {
			// Clearing proceeds only through the positive button listener. The negative listener
			// also receives this activity.
			AlertDialog.Builder removeRecBuilder = new AlertDialog.Builder(this);
        	removeRecBuilder.setTitle(resources.getString(R.string.remove_contacts_ignore));
        	removeRecBuilder.setMessage(resources.getString(R.string.wanna_remove_contacts_ignore));
			removeRecBuilder.setPositiveButton(resources.getString(R.string.yes), new ContactsRemoveAllConfirmListener(this));
        	removeRecBuilder.setNegativeButton(resources.getString(R.string.no), new ContactsDialogCancelListener(this));
        	removeRecBuilder.show();
    	}
	}
	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) { 
        	switch (reqCode) { 
        	case 225: 
            	// The picked contact URI ends with the contact ID, which selects every phone row
            	// belonging to that contact.
            	String id = data.getData().getLastPathSegment();
            	Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id}, null);
                int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);
                int phoneName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int phoneType = cursor.getColumnIndex(Phone.TYPE);
                // With several numbers, each row becomes a label such as "Mobile: 12345" (type
                // label, colon, number) and the user picks one from a dialog. name is rewritten on
                // every row, so it keeps the last row's display name.
                if (cursor.getCount() > 1) {
                	final CharSequence[] phoneChoices = new CharSequence[cursor.getCount()];
                	if (cursor.moveToFirst()) {
                		int i = 0;
                		while (cursor.isAfterLast() == false) {
                			String type = (String)Phone.getTypeLabel(getResources(), cursor.getInt(phoneType), "");
                			String phone = type+": "+cursor.getString(phoneIdx);
                			name = cursor.getString(phoneName);
                			phoneChoices[i] = phone;
                			cursor.moveToNext();
                			i++;
                		}

                		AlertDialog.Builder builder = new AlertDialog.Builder(this);
          			  	// The listener gets the same array the dialog shows, so a tapped index
          			  	// maps back to its label.
          			  	builder.setItems(phoneChoices, new ContactsChoiceListener(this, phoneChoices));

                		AlertDialog alert = builder.create();
                		alert.setOwnerActivity(this);
                		alert.show();
                	}
                } else if (cursor.getCount() == 1) {
                	cursor.moveToFirst();
                	number = cursor.getString(phoneIdx);
                	name = cursor.getString(phoneName);
                	loadSelectedContact();
                }
                else
                	Toast.makeText(getApplicationContext(), resources.getString(R.string.number_not_associated), Toast.LENGTH_LONG).show();
                // The labels were copied into phoneChoices before this close, so the dialog stays
                // usable after the cursor is released.
                cursor.close();
            } 
        }	
	}
	
	/**
	 * Called once number and name hold the chosen contact. It runs ContactsAddTask with the same
	 * one-element argument as the other tasks.
	 */
	final void loadSelectedContact() {
		ContactsAddTask addTask = new ContactsAddTask(this);
		String[] temp = {""};
		addTask.execute(temp);
	}
	
	/**
	 * Asks before removing one entry. The number and list position go to the confirm listener.
	 */
	final void confirmRemove(String number, int position) {
		AlertDialog.Builder removeRecBuilder = new AlertDialog.Builder(this);
    	removeRecBuilder.setTitle(resources.getString(R.string.remove_contact));
    	removeRecBuilder.setMessage(resources.getString(R.string.wanna_remove_contact));
		// Only the positive listener carries the number and position. The cancel listener gets
		// just the activity.
		removeRecBuilder.setPositiveButton(resources.getString(R.string.remove), new ContactsRemoveConfirmListener(this, number, position));
    	removeRecBuilder.setNegativeButton(resources.getString(R.string.no), new ContactsRemoveCancelListener(this));
    	removeRecBuilder.show();
	}
	
	Resources resources;
	@SuppressWarnings("deprecation")
	public static Button addButton;
	LinearLayout searchLayout;
	EditText searchEdit;
	ImageButton searchButton;
	Button clearAllButton;
	ContactRecordAdapter adapter;
	ListView listView;
	/**
	 * Handed to the adapter in onCreate.
	 */
	ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	ArrayList<String> numbers = new ArrayList<String>();
	/**
	 * False by default, and read only in closeActivity.
	 */
	boolean restartOnExit = false;
	/**
	 * These hold the contact picked in onActivityResult and stay empty until one is chosen.
	 */
	String number = "", name = "";

	private InterstitialAd interstitialAd;
}
