/*
 * Shows four buttons, each of which opens the manager screen with one extra naming its kind: noti,
 * toast, phone or msg. The extras hold empty strings, so the key alone marks the kind. The manager
 * class and layout are fields so that VolumeChooser can set its own in its constructor, which runs
 * before onCreate reads layout.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

public class CustomMessageChooser extends Activity implements OnClickListener {

	/** The screen the buttons open and this chooser's layout; VolumeChooser sets its own. */
	Class<?> manager = ManageMessages.class;
	int layout = R.layout.custom_message_chooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(layout);

		findViewById(R.id.noti).setOnClickListener(this);
		findViewById(R.id.toast).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.msg).setOnClickListener(this);

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onClick(View v) {
		// A view id outside the switch would open the manager with no kind extra at all.
		Intent i = new Intent(this, manager);
		switch (v.getId()) {
		case R.id.noti:
			i.putExtra("noti", "");
			break;
		case R.id.toast:
			i.putExtra("toast", "");
			break;
		case R.id.phone:
			i.putExtra("phone", "");
			break;
		case R.id.msg:
			i.putExtra("msg", "");
			break;
		}
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
