/*
 * Displays and edits a contact list for SMS, reusing the same layout as the recording screen but
 * overwriting the title view with the sms_contacts_ignore string. onCreate sets up ads, the list
 * adapter over the contacts field and listeners, then starts SmsListLoadTask. Adding goes through
 * the system contact picker. onActivityResult narrows the pick to one number, with a choice dialog
 * when there are several, then loadSelectedContact runs SmsAddTask. Search, clear-all and
 * per-entry removal use Sms-prefixed tasks and listeners that receive this activity. Back and the
 * home item both lead to closeActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrevex.utils.ContactEntry;
import com.belrevex.utils.ContactRecordAdapter;

import java.util.ArrayList;

public class ContactsToIgnoreSms extends ListActivity implements View.OnClickListener {
	
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.contacts_to_ignore_rec);
		((TextView)findViewById(R.id.title)).setText(resources.getString(R.string.sms_contacts_ignore));
		
		// The interstitial is requested here, at creation, so it has time to load before the user
		// presses back.
		AdView adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        // The action bar exists only from API 11 on. Below that, the layout's own title view set
        // above is the only heading.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(resources.getString(R.string.sms_contacts_ignore));
		}
		// The list adapter is attached before SmsListLoadTask is started.
		adapter = new ContactRecordAdapter(this, contacts, "");
		listView = getListView();
		listView.setAdapter(adapter);
		loadContacts();
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchEdit = (EditText) findViewById(R.id.search_rec_edit);
		searchButton = (ImageButton) findViewById(R.id.search_rec_button);
		addButton = (Button) findViewById(R.id.add);
		clearAllButton = (Button) findViewById(R.id.clear_all);
		// The search button and the edit field's key events go to SMS-specific listener classes.
		// The add and clear-all buttons route to onClick.
		searchButton.setOnClickListener(new SmsSearchClickListener(this));
		searchEdit.setOnKeyListener(new SmsIgnoreKeyListener(this));
		addButton.setOnClickListener(this);
		clearAllButton.setOnClickListener(this);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// The preference defaults to true, so the screen is kept on unless the user has saved it
    	// off.
    	if(preferences.getBoolean("prefKeepScreenOn", true))
    		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	
	private void loadContacts() {
		// Runs with a one-element array because AsyncTask.execute takes its parameters as varargs.
		SmsListLoadTask loadTask = new SmsListLoadTask(this);
		String[] temp = {""};
		loadTask.execute(temp);
	}
	
	final void searchContacts() {
		// The cancelable, indeterminate progress dialog is passed to SmsFilterTask instead of
		// being closed by this method.
		ProgressDialog progress = ProgressDialog.show(this, resources.getString(R.string.searching_contact), resources.getString(R.string.please_wait), true);
		progress.setCancelable(true);
		SmsFilterTask filterTask = new SmsFilterTask(this, progress);
		String[] temp = {""};
		filterTask.execute(temp);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen without showing the interstitial. Unknown items return
        // false.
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
        // A null or not-yet-loaded ad is skipped rather than waited for.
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
    	// Back first shows the ad if it is loaded and finishes the activity. The key event is
    	// still forwarded to the superclass afterwards.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		showInterstitialAd();
    		closeActivity();
    	}
		return super.onKeyDown(keyCode, event);
    		
    }
	
	private void closeActivity() {
		// Static field, so nulling it clears the reference for the whole class.
		addButton = null;
		// With restartOnExit set, the activity launches a fresh copy of itself with slide
		// transitions and then finishes, which redraws the list from the start.
		if(restartOnExit) { 
    		startActivity(new Intent(ContactsToIgnoreSms.this, ContactsToIgnoreSms.class));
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
        	// The picker result returns with code 225, the value onActivityResult switches on.
        	// Both places must change together.
        	startActivityForResult(contactPickerIntent, 225); 
    	}
		else if(v.getId() == R.id.clear_all) {
			// The clear-all dialog uses SmsDialogNeutralListener for "no", while single removal
			// below uses SmsDialogCancelListener.
			AlertDialog.Builder removeRecBuilder = new AlertDialog.Builder(this);
        	removeRecBuilder.setTitle(resources.getString(R.string.remove_contacts_ignore));
        	removeRecBuilder.setMessage(resources.getString(R.string.wanna_remove_contacts_ignore));
			removeRecBuilder.setPositiveButton(resources.getString(R.string.yes), new SmsRemoveAllConfirmListener(this));
        	removeRecBuilder.setNegativeButton(resources.getString(R.string.no), new SmsDialogNeutralListener(this));
        	removeRecBuilder.show();
    	}
	}
	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) { 
        	switch (reqCode) { 
        	case 225: 
            	// The last path segment of the returned contact URI is its ID, used to fetch all
            	// of that contact's phone rows.
            	String id = data.getData().getLastPathSegment();
            	Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id}, null);
                int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);
                int phoneName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int phoneType = cursor.getColumnIndex(Phone.TYPE);
                // Several rows become labels like "Work: 12345" for a choice dialog. name is
                // overwritten per row, ending with the last row's display name.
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
          			  	// SmsChoiceListener gets the displayed array, so a selected index refers
          			  	// back to the same label text.
          			  	builder.setItems(phoneChoices, new SmsChoiceListener(this, phoneChoices));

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
                // Closing is done after all branches because the labels were already copied out of
                // the cursor.
                cursor.close();
            } 
        }	
	}
	
	/**
	 * Expects number and name to be set by onActivityResult or the choice listener before it
	 * starts SmsAddTask.
	 */
	final void loadSelectedContact() {
		SmsAddTask addTask = new SmsAddTask(this);
		String[] temp = {""};
		addTask.execute(temp);
	}
	
	/**
	 * Confirms a single removal, passing the number and list position to the remove listener.
	 */
	final void confirmRemove(String number, int position) {
		AlertDialog.Builder removeRecBuilder = new AlertDialog.Builder(this);
    	removeRecBuilder.setTitle(resources.getString(R.string.remove_contact));
    	removeRecBuilder.setMessage(resources.getString(R.string.wanna_remove_contact));
		// The number and position are passed only to the remove listener. Declining passes just
		// the activity.
		removeRecBuilder.setPositiveButton(resources.getString(R.string.remove), new ContactsToIgnoreSmsRemoveListener(this, number, position));
    	removeRecBuilder.setNegativeButton(resources.getString(R.string.no), new SmsDialogCancelListener(this));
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
	 * Given to the adapter in onCreate.
	 */
	ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	ArrayList<String> numbers = new ArrayList<String>();
	/**
	 * Read only by closeActivity. The default false means a plain finish.
	 */
	boolean restartOnExit = false;
	/**
	 * Empty until a contact has been picked.
	 */
	String number = "", name = "";

	private InterstitialAd interstitialAd;
}
