/*
 * Dialog-style screen for adjusting the speech rate or, when the 'setSpeechRate' extra is absent,
 * the pitch. The stored float is loaded into a seek bar at ten steps per unit, and a
 * RateSeekBarListener that is given this activity is attached. OK saves rate under the chosen key,
 * reset saves 1.0 straight away, and cancel finishes. A SpeechSpeaker is held for the screen's
 * lifetime, stopped on pause and shut down on destroy.
 */
package com.belrevex.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.truecallerplussmstalker.R;

public class TtsRatePrefs extends Activity implements View.OnClickListener {
	Button okButton, cancelButton;
	ImageButton resetButton;
	TextView titleView;
	SeekBar rateSeekBar;
	/**
	 * The value written on OK; it starts as the stored preference value.
	 */
	double rate;
	boolean editingSpeechRate;
	SpeechSpeaker speaker;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tts_rate_prefs);

		okButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		resetButton = (ImageButton) findViewById(R.id.reset);
		titleView = (TextView) findViewById(R.id.title);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		// edit the speech rate instead of the pitch
		if (getIntent().hasExtra("setSpeechRate")) {
			editingSpeechRate = true;
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		speaker = SpeechSpeaker.getInstance(TtsRatePrefs.this, preferences.getFloat("prefSpeechRate", 1.0f),
			preferences.getFloat("prefPitchRate", 1.0f));

		if (editingSpeechRate) {
			rate = preferences.getFloat("prefSpeechRate", 1.0f);
			titleView.setText("Set Speech Rate");
		} else {
			titleView.setText("Set Speech Pitch");
			rate = preferences.getFloat("prefPitchRate", 1.0f);
		}

		rateSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		// Progress is the value times ten, truncated: 1.0 gives 10 and 1.25 gives 12.
		rateSeekBar.setProgress((int) (rate * 10));
		rateSeekBar.setOnSeekBarChangeListener(new RateSeekBarListener(this));

		// The screen is kept on unless the prefKeepScreenOn preference is false.
		boolean keepScreenOn = preferences.getBoolean("prefKeepScreenOn", true);

		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		speaker.shutdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any speech still playing when the screen leaves the foreground.
		speaker.stop();
	}

	public void onClick(final View v) {
		if (v == okButton) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

			if (editingSpeechRate) {
				// OK saves the value and shows a toast, but leaves the screen open.
				editor.putFloat("prefSpeechRate", (float) rate);
			} else {
				editor.putFloat("prefPitchRate", (float) rate);
			}

			editor.commit();
			Toast.makeText(TtsRatePrefs.this.getApplicationContext(), getResources().getString(R.string.saved),
				Toast.LENGTH_SHORT).show();

		} else if (v == cancelButton) {
			finish();

		} else if (v == resetButton) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

			if (editingSpeechRate) {
				editor.putFloat("prefSpeechRate", 1.0f);
			} else {
				editor.putFloat("prefPitchRate", 1.0f);
			}

			editor.commit();
			// Moves the bar to 10, the progress that matches the saved 1.0.
			rateSeekBar.setProgress(10);
			Toast.makeText(TtsRatePrefs.this.getApplicationContext(), getResources().getString(R.string.saved),
				Toast.LENGTH_SHORT).show();
		}
	}
}
