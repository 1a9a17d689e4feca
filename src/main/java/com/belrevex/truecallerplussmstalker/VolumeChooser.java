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
import android.widget.Button;

public class VolumeChooser extends Activity implements OnClickListener {

	Button phoneButton, msgButton, notiButton, toastButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_chooser);

		phoneButton = (Button) findViewById(R.id.volume_phone);
		msgButton = (Button) findViewById(R.id.volume_sms);
		notiButton = (Button) findViewById(R.id.volume_noti);
		toastButton = (Button) findViewById(R.id.volume_toast);

		phoneButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		notiButton.setOnClickListener(this);
		toastButton.setOnClickListener(this);

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, ManageVolume.class);
		switch (v.getId()) {
		case R.id.volume_phone:
			i.putExtra("phone", "");
			break;
		case R.id.volume_sms:
			i.putExtra("msg", "");
			break;
		case R.id.volume_noti:
			i.putExtra("noti", "");
			break;
		case R.id.volume_toast:
			i.putExtra("toast", "");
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
