/*
 * Compares the typed password with prefUserPass from shared preferences when OK is pressed, and
 * the input field also gets an UnlockAppKeyListener. A match opens MainActivity with the
 * "unlocked" extra and finishes this screen, so back does not return to it. A mismatch only shows
 * a toast and leaves the entered text in place.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Password screen shown at start when "prefLockApp" is on. The right password opens MainActivity
 * with the "unlocked" extra.
 */
public class UnlockApp extends Activity implements View.OnClickListener {

	EditText passwordInput;
	Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_app);

		passwordInput = (EditText) findViewById(R.id.password);
		okButton = (Button) findViewById(R.id.ok);
		passwordInput.setOnKeyListener(new UnlockAppKeyListener(this));
		okButton.setOnClickListener(this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (preferences.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			checkPassword();
		}
	}

	void checkPassword() {
		// Same default as ManagePassword; the lock can only be turned on once a password is set.
		String savedPassword = PreferenceManager.getDefaultSharedPreferences(this).getString("prefUserPass", "0432");
		// An exact, case-sensitive match is required; for example, extra spaces make the check
		// fail.
		if (passwordInput.getText().toString().equals(savedPassword)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("unlocked", "");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
		}
	}
}
