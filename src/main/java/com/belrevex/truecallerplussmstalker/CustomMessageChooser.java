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

public class CustomMessageChooser extends Activity implements OnClickListener {

	Button notiButton, toastButton, phoneButton, msgButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_message_chooser);

		notiButton = (Button) findViewById(R.id.noti_msg);
		toastButton = (Button) findViewById(R.id.toast_msg);
		phoneButton = (Button) findViewById(R.id.call_msg);
		msgButton = (Button) findViewById(R.id.sms_msg);

		notiButton.setOnClickListener(this);
		toastButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);

		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, ManageMessages.class);
		switch (v.getId()) {
		case R.id.noti_msg:
			i.putExtra("noti", "");
			break;
		case R.id.toast_msg:
			i.putExtra("toast", "");
			break;
		case R.id.call_msg:
			i.putExtra("phone", "");
			break;
		case R.id.sms_msg:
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
