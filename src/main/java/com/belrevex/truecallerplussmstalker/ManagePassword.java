/*
 * Sets or changes the app password stored under "prefUserPass" in the default SharedPreferences.
 * Without the "changePass" extra, the user types a password and a confirmation; success stores it
 * and sets "prefSetPass" to true. With that extra, a third field appears: the first field must
 * equal the password loaded by loadSavedPassword, and the second and third must match each other.
 * Each failed check shows a toast and keeps the screen open. A banner and an interstitial ad are
 * requested in onCreate, and the interstitial is shown only on back.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ManagePassword extends Activity implements OnClickListener{
	
	/**
	 * Read once in onCreate. In change mode the old-password field is compared against this value.
	 */
	String savedPassword;
	EditText passwordInput;
	EditText confirmInput;
	EditText confirmNewInput;
	Button okButton;
	Button cancelButton;
	Resources resources;
	/**
	 * True only when the "changePass" extra is present. It selects both the three-field layout and
	 * the validation path in onClick.
	 */
	boolean changeMode;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		resources = getResources();
		
		setContentView(R.layout.manage_password);
		
		// load ad
		
				AdView mAdView = (AdView) findViewById(R.id.ad);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				
				interstitialAd = new InterstitialAd(this);
				interstitialAd
						.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				
				
				interstitialAd.loadAd(new AdRequest.Builder().build());
				
		// Read before any click, so the old-password check uses the value stored when the screen
		// opened.
		loadSavedPassword();
		passwordInput = (EditText)findViewById(R.id.password);
		confirmInput = (EditText)findViewById(R.id.confirm_password);
		confirmNewInput = (EditText)findViewById(R.id.confirm_new_password);
		okButton = (Button)findViewById(R.id.ok);
		cancelButton = (Button)findViewById(R.id.cancel);
		confirmInput.setOnClickListener(this);
		confirmNewInput.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if(pref.getBoolean("prefKeepScreenOn", true))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// In set mode the third field keeps its layout visibility and hints; its text is read in
		// onClick but never checked.
		if(getIntent().hasExtra("changePass"))
		{
			changeMode = true;
			confirmNewInput.setVisibility(View.VISIBLE);
			passwordInput.setHint(getResources().getString(R.string.enter_old_pass));
			confirmInput.setHint(getResources().getString(R.string.enter_new_password));
			confirmNewInput.setHint(getResources().getString(R.string.confirm_new_password));
		}
	}
	
	private InterstitialAd interstitialAd;

	private void showInterstitial()
	{
		if(interstitialAd != null && interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}
	
	/**
	 * No interstitial is shown on resume here; it appears only on a back press.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	
	@Override
	public void onClick(View v) 
	{
		
		if(v.getId() == R.id.ok)
		{
			String pass = passwordInput.getText().toString();
			String confirmPass = confirmInput.getText().toString();
			String confirmNewPass = confirmNewInput.getText().toString();
			if(changeMode)
			{
				// Checks run in order, and the first failure shows its toast and stops. Any
				// password needs at least four characters, so "123" is rejected and "1234" passes.
				if(pass.length() <= 3)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.pass_length_short), Toast.LENGTH_LONG).show();
					
				}
				else
				if(!pass.equals(savedPassword))
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.old_pass_wrong), Toast.LENGTH_LONG).show();
					
				}
				else
				if(confirmPass.length() <= 3)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.pass_length_short), Toast.LENGTH_LONG).show();
				}
				else
				if(!confirmPass.equals(confirmNewPass))
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
				}
				else
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = pref.edit();
					// Change mode stores only the new password and leaves "prefSetPass" untouched.
					editor.putString("prefUserPass", confirmPass);
					editor.commit();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_pass_changed), Toast.LENGTH_LONG).show();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finish();
				}
			}
			else
			{
				// Set mode: two checks, length and then equality with the confirmation field.
				if(pass.length() <= 3)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.pass_length_short), Toast.LENGTH_LONG).show();
					
				}
				else
				if(!pass.equals(confirmPass))
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
					
				}
				else
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("prefUserPass", pass);
					// Flags that a password now exists, alongside storing the password itself.
					editor.putBoolean("prefSetPass", true);
					editor.commit();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_pass_set), Toast.LENGTH_LONG).show();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					finish();
				}
			}
			
		}
		else
		if(v.getId() == R.id.cancel)
		{
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}

	
	/**
	 * Falls back to a fixed default string when no password has ever been stored.
	 */
	private void loadSavedPassword() 
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		savedPassword = pref.getString("prefUserPass", "0432");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the interstitial if loaded and closes with the slide animation, then still
		// passes the event on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			showInterstitial();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
}
