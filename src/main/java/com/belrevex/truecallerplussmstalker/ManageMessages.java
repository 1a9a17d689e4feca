/*
 * Lets the user edit one of four announcement prefix strings kept in the default
 * SharedPreferences. The intent extra "noti", "toast", "phone" or "msg" picks which one. onCreate
 * wires the views and calls loadHint, which sets a single mode flag, the title, and a hint showing
 * the stored prefix. OK saves the typed text through savePrefix and closes the screen. Reset
 * writes the built-in default string for the mode and leaves the screen open. A banner and an
 * interstitial ad are requested in onCreate, and the interstitial is shown on resume or back only
 * once it has loaded.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ManageMessages extends Activity implements OnClickListener {

	EditText messageInput;
	Button okButton;
	Button cancelButton;
	TextView titleView;
	TextView resetView;

	boolean notiMode;
	boolean toastMode;
	boolean phoneMode;
	boolean msgMode;
	Resources resources;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		resources = getResources();

		setContentView(R.layout.manage_messages);

		// load ad

		AdView mAdView = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Loading starts here so the interstitial may be ready by onResume or a back press; until
		// it finishes, showInterstitial does nothing.
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		interstitialAd.loadAd(new AdRequest.Builder().build());

		titleView = (TextView) findViewById(R.id.title);

		messageInput = (EditText) findViewById(R.id.message);
		messageInput.setOnKeyListener(new ManageMessagesKeyListener(this));

		// Must run after titleView and messageInput are assigned, because loadHint writes to both.
		loadHint();

		okButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		resetView = (TextView) findViewById(R.id.reset);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		resetView.setOnClickListener(this);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Missing preference counts as true, so the screen stays on unless the user turned this
		// off.
		if (pref.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	private InterstitialAd interstitialAd;

	/**
	 * Skips silently if the ad is missing or still loading; nothing retries it later.
	 */
	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the ad shows then only if its load has
		// already completed.
		showInterstitial();
	}

	/**
	 * Empty input is ignored: nothing is written, no toast appears and the screen stays open.
	 * Otherwise exactly one key is written, chosen by the first true flag in the order noti,
	 * toast, phone, msg. If no flag is set, the commit writes nothing but the toast still shows
	 * and the activity closes.
	 */
	final void savePrefix(String msg) {
		int len = msg.length();
		if (len == 0)
			return;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();

		if (notiMode) {
			editor.putString("prefNotiPrefix", msg);

		}

		else if (toastMode) {
			editor.putString("prefToastPrefix", msg);

		} else if (phoneMode) {
			editor.putString("prefPhonePrefix", msg);

		} else if (msgMode) {
			editor.putString("prefMsgPrefix", msg);

		}

		// commit writes synchronously, so the value is stored before finish runs.
		editor.commit();

		Toast.makeText(getApplicationContext(),
				resources.getString(R.string.saved), Toast.LENGTH_SHORT).show();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void onClick(View v) {

		// Buttons and the reset text share this listener, so dispatch is by view id.
		if (v.getId() == R.id.ok) {

			savePrefix(messageInput.getText().toString());

		} else if (v.getId() == R.id.cancel) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else if (v.getId() == R.id.reset) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			String res = "";
			if (notiMode) {
				res = resources.getString(R.string.new_noti);
				editor.putString("prefNotiPrefix", res);
			} else if (toastMode) {
				res = resources.getString(R.string.new_toast);
				editor.putString("prefToastPrefix", res);
			} else if (phoneMode) {
				res = resources.getString(R.string.is_calling);
				editor.putString("prefPhonePrefix", res);
			} else if (msgMode) {
				res = resources.getString(R.string.you_have_a_message);
				editor.putString("prefMsgPrefix", res);
			}
			// The default becomes the hint, and any typed text is replaced by it. An empty field
			// stays empty, so the user sees the new value as the hint rather than as typed text.
			messageInput.setHint(res);

			if (!messageInput.getText().toString().equals(""))
				messageInput.setText(res);

			// Unlike OK, reset does not finish, so the user can keep editing after restoring the
			// default.
			editor.commit();
			
			Toast.makeText(getApplicationContext(),
					resources.getString(R.string.saved), Toast.LENGTH_SHORT).show();
			
		}
	}

	/**
	 * Only the first matching extra is used, so exactly one mode flag is set, or none when no
	 * extra matches. The hint is the stored prefix, or the mode's built-in string when nothing has
	 * been stored yet.
	 */
	private void loadHint() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (getIntent().hasExtra("noti")) {
			notiMode = true;
			titleView.setText(resources.getString(R.string.set_noti_msg));
			messageInput.setHint(pref.getString("prefNotiPrefix",
					resources.getString(R.string.new_noti)));

		} else if (getIntent().hasExtra("toast")) {

			toastMode = true;
			titleView.setText(resources.getString(R.string.set_toast_msg));
			messageInput.setHint(pref.getString("prefToastPrefix",
					resources.getString(R.string.new_toast)));

		} else if (getIntent().hasExtra("phone")) {

			phoneMode = true;
			titleView.setText(resources.getString(R.string.set_call_msg));
			messageInput.setHint(pref.getString("prefPhonePrefix",
					resources.getString(R.string.is_calling)));

		} else if (getIntent().hasExtra("msg")) {

			msgMode = true;
			titleView.setText(resources.getString(R.string.set_sms_msg));
			messageInput.setHint(pref.getString("prefMsgPrefix",
					resources.getString(R.string.you_have_a_message)));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the interstitial if loaded and closes with the slide animation, then still
		// passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showInterstitial();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
