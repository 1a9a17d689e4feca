package com.belrevex.utils;

import android.widget.SeekBar;

import com.belrevex.truecallerplussmstalker.R;

/**
 * Moves the rate or pitch of TtsRatePrefs with the bar (progress / 10) and says a sample at the
 * new value. Nothing is stored here: OK and reset store it.
 */
class RateSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final TtsRatePrefs owner;

	RateSeekBarListener(final TtsRatePrefs owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		owner.rate = progress / 10.0;
		owner.speaker.stop();

		if (owner.editingSpeechRate) {
			owner.speaker.setSpeechRate((float) owner.rate);
		} else {
			owner.speaker.setPitch((float) owner.rate);
		}

		owner.speaker.speak(owner.getResources().getString(R.string.rate_sample));
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {}
}
