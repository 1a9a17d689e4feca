/*
 * Lets the user pick a stored volume level for one of four announcement types, chosen by the
 * intent extra "phone", "msg", "noti" or "toast". The extra selects the preference key. The seek
 * bar runs from zero to the device's music-stream maximum and starts at the stored value, or at
 * that maximum when nothing is stored. Bar changes go to a VolumeSeekBarListener built with this
 * activity. The reset text writes the maximum back to the key and moves the bar to it.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ManageVolume extends Activity implements OnClickListener {

	SeekBar volumeBar;
	TextView resetView;

	/**
	 * One of four keys, set from the first matching extra in onCreate. It is shared by the initial
	 * read, the seek bar listener's owner and reset.
	 */
	String prefKey;
	/**
	 * Highest index of the music stream, used as the bar's upper bound and as the default and
	 * reset value. If the device reports 15, the bar runs 0 to 15, and an unset key shows 15.
	 */
	int maxVolume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen and no-title are applied before the content view is set, as window features
		// require.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_volume);

		AdView mAdView = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		interstitialAd.loadAd(new AdRequest.Builder().build());

		TextView titleView = (TextView) findViewById(R.id.title);
		resetView = (TextView) findViewById(R.id.reset);
		resetView.setOnClickListener(this);

		Intent i = getIntent();
		if (i.hasExtra("phone")) {
			prefKey = "prefPhoneVolume";
			titleView.setText(getResources().getString(R.string.volume_phone));
		} else if (i.hasExtra("msg")) {
			prefKey = "prefSmsVolume";
			titleView.setText(getResources().getString(R.string.volume_sms));
		} else if (i.hasExtra("noti")) {
			prefKey = "prefAppNotiVolume";
			titleView
					.setText(getResources().getString(R.string.volume_app_noti));
		} else if (i.hasExtra("toast")) {
			prefKey = "prefAppToastVolume";
			titleView.setText(getResources().getString(
					R.string.volume_app_toast));
		}

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		volumeBar = (SeekBar) findViewById(R.id.seek_bar);
		AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeBar.setMax(maxVolume);
		// The maximum must be set before the progress, or the progress could be clamped to the
		// bar's old range.
		volumeBar.setProgress(pref.getInt(prefKey, maxVolume));
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

		if (pref.getBoolean("prefKeepScreenOn", true)) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	private InterstitialAd interstitialAd;

	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showInterstitial();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showInterstitial();

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the reset view registers this listener, so an identity comparison is enough.
		if (v == resetView) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = pref.edit();
			// The value is stored first and the bar moved after, so the saved value and the shown
			// value end up equal.
			editor.putInt(prefKey, maxVolume);
			editor.commit();
			volumeBar.setProgress(maxVolume);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
		}
	}

}
