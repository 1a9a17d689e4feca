package com.belrevex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Follows the phone state so that nothing is announced while a call is off hook.
 */
public class CallState extends BroadcastReceiver {
	public static boolean isOffHook = false;
	public static boolean inCall = false;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Off hook means a call is active; idle or ringing clears both flags.
		isOffHook = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
		inCall = isOffHook;
	}
}
