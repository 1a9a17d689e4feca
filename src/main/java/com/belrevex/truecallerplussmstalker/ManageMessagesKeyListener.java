/*
 * Saves the text in the message field as the prefix when Enter is pressed down. Returning false
 * still lets the field handle the key itself.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.KeyEvent;
import android.view.View;

class ManageMessagesKeyListener implements View.OnKeyListener {
	
	final ManageMessages messages;
	
	ManageMessagesKeyListener(ManageMessages messages) {
		this.messages = messages;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			messages.savePrefix(messages.messageInput.getText().toString());
		}
		return false;
	}
}
