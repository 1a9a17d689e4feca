/*
 * Settings screen: loads the preferences from XML and attaches a click listener to each
 * interactive preference and to five buttons. Enabling app announcements depends on notification
 * access. When awaitingAccessibility is set and MainActivity reports the listener enabled,
 * onResume starts CustomApps for request 222. A RESULT_OK from it makes onActivityResult copy the
 * stored prefAppsEnabled into the check box. Back always returns to MainActivity carrying the
 * "unlocked" extra.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

public class Preferences extends PreferenceActivity {

	Resources resources;
	/**
	 * Kept as fields so the repeat click listeners can close these preferences' dialogs through
	 * this activity.
	 */
	EditTextPreference phoneRepeatPref, smsRepeatPref, appsNotiRepeatPref;
	CheckBoxPreference appsEnabledPref;
	/**
	 * Re-read from prefSetPass on each resume, so a password set on another screen is seen on
	 * return.
	 */
	boolean passwordSet;
	boolean awaitingAccessibility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// Starts cleared on every creation, so a newly created screen does not open CustomApps on
		// its first resume.
		awaitingAccessibility = false;

		setContentView(R.layout.preferences);
		addPreferencesFromResource(R.xml.preferences);

		appsEnabledPref = (CheckBoxPreference) findPreference("prefAppsEnabled");
		appsEnabledPref.setOnPreferenceClickListener(new PreferencesAppsClickListener(this));

		CheckBoxPreference lockPref = (CheckBoxPreference) findPreference("prefLockApp");
		lockPref.setOnPreferenceClickListener(new PasswordRequiredClickListener(this, lockPref));

		EditTextPreference messagesPref = (EditTextPreference) findPreference("prefMessagesItem");
		messagesPref.setOnPreferenceClickListener(new PreferencesMessageClickListener(this, messagesPref));

		EditTextPreference volumePref = (EditTextPreference) findPreference("prefVolumeItem");
		volumePref.setOnPreferenceClickListener(new PreferencesVolumeClickListener(this, volumePref));

		EditTextPreference speechRatePref = (EditTextPreference) findPreference("prefSpeechRateItem");
		speechRatePref.setOnPreferenceClickListener(new PrefsSpeechRateClickListener(this, speechRatePref));

		EditTextPreference pitchPref = (EditTextPreference) findPreference("prefPitchItem");
		pitchPref.setOnPreferenceClickListener(new PrefsPitchClickListener(this, pitchPref));

		EditTextPreference passwordPref = (EditTextPreference) findPreference("prefPasswordItem");
		passwordPref.setOnPreferenceClickListener(new PreferencesPasswordClickListener(this, passwordPref));

		appsNotiRepeatPref = (EditTextPreference) findPreference("prefAppNotiRepeatItem");
		appsNotiRepeatPref.setOnPreferenceClickListener(new PreferencesSpeechClickListener(this));

		phoneRepeatPref = (EditTextPreference) findPreference("prefPhoneRepeatItem");
		phoneRepeatPref.setOnPreferenceClickListener(new PrefsPhoneRepeatClickListener(this));

		smsRepeatPref = (EditTextPreference) findPreference("prefSmsRepeatItem");
		smsRepeatPref.setOnPreferenceClickListener(new PrefsSmsRepeatClickListener(this));

		((Button) findViewById(R.id.feedback)).setOnClickListener(new PrefsFeedbackClickListener(this));
		((Button) findViewById(R.id.contacts)).setOnClickListener(new PrefsContactsClickListener(this));
		((Button) findViewById(R.id.refresh_contacts)).setOnClickListener(new PrefsRefreshClickListener(this));
		((Button) findViewById(R.id.reload_contacts)).setOnClickListener(new PrefsReloadClickListener(this));
		((Button) findViewById(R.id.sync_contacts)).setOnClickListener(new PrefsSyncClickListener(this));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		passwordSet = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefSetPass", false);

		// If the listener is still disabled, the flag stays set, so a later resume after the user
		// enables it still opens CustomApps.
		if (awaitingAccessibility && MainActivity.isNotificationListenerEnabled(this)) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			startActivityForResult(new Intent(getApplicationContext(), CustomApps.class), 222);
			// Cleared so that further resumes do not open CustomApps again.
			awaitingAccessibility = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 222 with RESULT_OK updates the check box; CustomApps sets that result on
		// back, after saving prefAppsEnabled. Other results leave the box as it is.
		if (requestCode == 222 && resultCode == RESULT_OK) {
			appsEnabledPref.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefAppsEnabled", false));
		}
	}

	/**
	 * Yes goes to PreferencesEmailListener and no to PreferencesNeutralListener; the contacts
	 * button and the phone and SMS repeat preferences all end here.
	 */
	void showContactsNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice!");
		builder.setMessage("Due to Google play policies, contacts names & numbers can't be labeled and spoken anymore. Contact us? ");
		builder.setPositiveButton(resources.getString(R.string.yes), new PreferencesEmailListener(this));
		builder.setNegativeButton(resources.getString(R.string.no), new PreferencesNeutralListener(this));
		builder.show();
	}

	/**
	 * OK goes to PreferencesNotificationListener and cancel goes to PreferencesCancelListener.
	 */
	void showAccessibilityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.accessibility));
		builder.setMessage(resources.getString(R.string.enable_acc));
		builder.setPositiveButton(resources.getString(R.string.ok), new PreferencesNotificationListener(this));
		builder.setNegativeButton(resources.getString(R.string.cancel), new PreferencesCancelListener(this));
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always reopens MainActivity with the "unlocked" extra, the same extra UnlockApp
			// sends after a correct password.
			startActivity(new Intent(this, MainActivity.class).putExtra("unlocked", ""));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
