/*
 * Edits how many times app notifications and app toasts are repeated, stored as the integers
 * prefAppNotiRepeatTimes and prefAppToastRepeatTimes. onCreate fills both fields from the stored
 * values, which default to 1, and gives the done button a SpeechRepeatDoneClickListener.
 * saveRepeatTimes writes the fields back. Back finishes without calling it.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class SpeechRepeat extends Activity {

	EditText notiRepeatEdit, toastRepeatEdit;
	Button doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_repeat);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		notiRepeatEdit = (EditText) findViewById(R.id.noti_repeat);
		toastRepeatEdit = (EditText) findViewById(R.id.toast_repeat);
		notiRepeatEdit.setText(String.valueOf(preferences.getInt("prefAppNotiRepeatTimes", 1)));
		toastRepeatEdit.setText(String.valueOf(preferences.getInt("prefAppToastRepeatTimes", 1)));

		doneButton = (Button) findViewById(R.id.done);
		doneButton.setOnClickListener(new SpeechRepeatDoneClickListener(this));

		if (preferences.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	void saveRepeatTimes() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		String notiTimes = notiRepeatEdit.getText().toString();
		String toastTimes = toastRepeatEdit.getText().toString();
		// An empty field keeps its stored count; for example, noti "3" with an empty toast field
		// stores 3 and leaves the old toast count.
		if (notiTimes.length() > 0) {
			editor.putInt("prefAppNotiRepeatTimes", Integer.parseInt(notiTimes));
		}
		if (toastTimes.length() > 0) {
			editor.putInt("prefAppToastRepeatTimes", Integer.parseInt(toastTimes));
		}
		// commit writes synchronously, so the counts are saved when this returns.
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
