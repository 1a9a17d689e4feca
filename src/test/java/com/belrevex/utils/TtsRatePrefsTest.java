/*
 * Runs TtsRatePrefs twice under Robolectric: first with the setSpeechRate extra to edit
 * prefSpeechRate, then without it to edit prefPitchRate. Moving the seek bar only speaks a sample,
 * OK stores the progress over ten, reset stores 1.0 and moves the bar to 10, and cancel finishes
 * the activity.
 */
package com.belrevex.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import com.belrevex.truecallerplussmstalker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtsRatePrefsTest {

	@Test
	public void barTriesValueAndOkResetStoreIt() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		prefs.edit().putFloat("prefSpeechRate", 1.5f).putFloat("prefPitchRate", 0.8f).commit();
		String[] keys = {"prefSpeechRate", "prefPitchRate"};
		for (int i = 0; i < 2; i++) {
			Intent intent = new Intent(ctx, TtsRatePrefs.class);
			if (i == 0) intent.putExtra("setSpeechRate", "");
			TtsRatePrefs t = Robolectric.buildActivity(TtsRatePrefs.class, intent).setup().get();
			SeekBar bar = t.findViewById(R.id.seek_bar);
			// Stored values show as progress times ten: 1.5 gives 15 and 0.8 gives 8.
			assertEquals(i == 0 ? 15 : 8, bar.getProgress());
			shadowOf(t.speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			bar.setProgress(12);
			assertEquals(ctx.getString(R.string.rate_sample), shadowOf(t.speaker.tts).getLastSpokenText());
			// Moving the bar has not written the preference yet, so it still holds the value
			// seeded above.
			assertEquals(i == 0 ? 1.5f : 0.8f, prefs.getFloat(keys[i], 0), 0);
			t.findViewById(R.id.ok).performClick();
			// Progress 12 is stored as 1.2, with a tolerance for float rounding.
			assertEquals(1.2f, prefs.getFloat(keys[i], 0), 0.001);
			t.findViewById(R.id.reset).performClick();
			assertEquals(1.0f, prefs.getFloat(keys[i], 0), 0);
			assertEquals(10, bar.getProgress());
			t.findViewById(R.id.cancel).performClick();
			assertTrue(t.isFinishing());
		}
	}
}
