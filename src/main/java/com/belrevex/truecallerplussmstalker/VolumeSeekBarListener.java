/*
 * Saves the seek bar's value under the screen's preference key on every change, whether from the
 * user or from code, and shows a short "saved" toast each time. The start and stop touch callbacks
 * do nothing.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Toast;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ManageVolume volume;

	VolumeSeekBarListener(ManageVolume volume) {
		this.volume = volume;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(volume.getApplicationContext()).edit();
		// Worked: moving the bar to 7 stores 7 under the screen's key, replacing any earlier
		// value.
		prefs.putInt(volume.prefKey, progress);
		prefs.commit();
		Toast.makeText(volume.getApplicationContext(), volume.getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
		// Sets the slide-back animation for the screen's next transition.
		volume.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
