/*
 * Speaks incoming SMS and call announcements through SpeechSpeaker. Each start command rereads
 * preferences (prefixes, volumes, rate, pitch, repeat counts) and resolves the number to a contact
 * name. It then sets the music-stream volume and speaks the text the configured number of times,
 * unless that kind is muted or CallState reports a call off hook. Every event also advances
 * persisted counters, and every fifth SMS or call event posts a summary notification with id 1200.
 * The static fields expose the last pending text and the current settings to other classes.
 */
package com.belrevex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.belrevex.truecallerplussmstalker.MainActivity;
import com.belrevex.truecallerplussmstalker.R;

@SuppressWarnings("deprecation")
public class BackgroundReaderService extends Service {
	/**
	 * Set to the announcement before speaking and reset to null once spoken, so it stays set when
	 * speech was skipped because of muting, an off-hook call or a missing speaker.
	 */
	public static String pendingSmsText = null;
	public static String pendingPhoneText = null;
	static NotificationManager nm;
	/**
	 * Text spoken after the prefix, or empty when prefReadSmsMessage is false.
	 */
	public static String smsBody = "";
	public static boolean readSmsMessage;
	/**
	 * Only holds until the first start command, which replaces it with the stored value or the
	 * fallback 2.
	 */
	public static int phoneRepeatTimes = 3;
	public static int smsRepeatTimes = 1;
	Notification notification;
	int smsNotiCount, phoneNotiCount;
	static int smsVolume, phoneVolume;
	/**
	 * Records whether this instance posted notification 1200, so that notification is cancelled
	 * before a new one is posted.
	 */
	boolean hasActiveNotification;
	Resources resources;
	private SpeechSpeaker speaker;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		resources = getResources();

		// Failures here are swallowed, which leaves speaker null; every speech step below is then
		// skipped by its null check.
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			speaker = SpeechSpeaker.getInstance(BackgroundReaderService.this, preferences.getFloat("prefSpeechRate", 1.0f),
				preferences.getFloat("prefPitchRate", 1.0f));
		} catch (final Exception e) {
		}
	}

	@Override
	public void onStart(final Intent intent, final int startId) {

	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// A null intent, as can arrive when the system restarts a sticky service, is ignored.
		if (intent != null) {
			try {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BackgroundReaderService.this);
				String msgPrefix = preferences.getString("prefMsgPrefix", resources.getString(R.string.you_have_a_message));
				String phonePrefix = preferences.getString("prefPhonePrefix", resources.getString(R.string.is_calling));

				AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				// When no volume is stored, the default is the music stream's maximum.
				smsVolume = preferences.getInt("prefSmsVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				phoneVolume = preferences.getInt("prefPhoneVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

				if (speaker != null) {
					speaker.setSpeechRate(preferences.getFloat("prefSpeechRate", 1.0f));
					speaker.setPitch(preferences.getFloat("prefPitchRate", 1.0f));
				}

				phoneRepeatTimes = preferences.getInt("prefPhoneRepeatTimes", 2);
				smsRepeatTimes = preferences.getInt("prefSmsRepeatTimes", 1);
				readSmsMessage = preferences.getBoolean("prefReadSmsMessage", true);

				// The 'phone' extra marks an SMS event, which also carries 'time' and 'text', and
				// 'number' marks a call; an intent with both extras is handled as SMS.
				if (intent.hasExtra("phone")) {
					String sender = resolveContactName(intent.getStringExtra("phone"));
					String time = intent.getStringExtra("time");
					String message = intent.getStringExtra("text");

					// A customised prefix is spoken on its own; only the default prefix gets the
					// sender and time appended, giving "<default prefix> <name> at <time>".
					if (!msgPrefix.equals(resources.getString(R.string.you_have_a_message))) {
						pendingSmsText = msgPrefix + "";
					} else {
						pendingSmsText = msgPrefix + " " + sender + " at " + time;
					}

					if (readSmsMessage) {
						smsBody = message;
					} else {
						smsBody = "";
					}

					if (speaker != null) {
						if ((!speaker.smsMuted) && (!CallState.isOffHook)) {
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, smsVolume, 0);
							// With smsRepeatTimes 2 and a non-empty body, each pass speaks prefix,
							// a 1200 ms pause, body and another 1200 ms pause; with 1 pass the
							// trailing pause is left out.
							for (int i = 0; i < smsRepeatTimes; i++) {
								speaker.speak(pendingSmsText);
								speaker.playSilence(1200);
								speaker.speak(smsBody);
								if (smsRepeatTimes > 1) {
									if (!smsBody.equals("")) {
										speaker.playSilence(1200);
									}
								}
							}
							pendingSmsText = null;
						}
					}

					// The counters advance even when nothing was spoken.
					updateSmsCounter();

				} else if (intent.hasExtra("number")) {
					String name = resolveContactName(intent.getStringExtra("number"));
					pendingPhoneText = name + " " + phonePrefix;

					if (speaker != null) {
						if ((!speaker.callMuted) && (!CallState.isOffHook)) {
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, phoneVolume, 0);
							// With phoneRepeatTimes 3, the name and prefix are spoken three times,
							// each followed by 700 ms of silence.
							for (int i = 0; i < phoneRepeatTimes; i++) {
								speaker.speak(pendingPhoneText);
								if (phoneRepeatTimes > 1) {
									speaker.playSilence(700);
								}
							}
							pendingPhoneText = null;
						}
					}

					updatePhoneCounter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Asks the system to recreate the service after it is killed, without promising to
		// redeliver the intent.
		return START_STICKY_COMPATIBILITY;
	}

	/**
	 * Returns the display name of the first contact matching the number through PhoneLookup, or a
	 * fixed English phrase when none matches; the cursor is closed in finally on both paths.
	 */
	private String resolveContactName(final String phoneNumber) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[] {
			ContactsContract.PhoneLookup.DISPLAY_NAME
		};

		Cursor cursor = getContentResolver().query(
			uri,
			projection,
			null,
			null,
			null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return "an unknown number";
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (speaker != null) {
			speaker.shutdown();
		}
	}

	/**
	 * Keeps two persisted counters: a rolling count that resets to 0 on reaching 5, and a lifetime
	 * total shown in the notification. For example, a stored count of 4 and a total of 19 become 5
	 * and 20, so a notification reporting 20 is posted, and 0 and 20 are saved.
	 */
	private void updatePhoneCounter() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int count = preferences.getInt("prefPhoneCounter", 0);
		phoneNotiCount = preferences.getInt("prefTotalPhoneNoti", 0);
		phoneNotiCount++;
		count++;

		if (count >= 5) {
			showPhoneNotification();
			count = 0;
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("prefPhoneCounter", count);
		editor.putInt("prefTotalPhoneNoti", phoneNotiCount);

		editor.commit();
	}

	/**
	 * Must run before postNotification, because it sets the nm and notification fields that method
	 * reads.
	 */
	private void showPhoneNotification() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, resources.getString(R.string.app_name),
			System.currentTimeMillis());

		if (hasActiveNotification) {
			nm.cancel(1200);
			hasActiveNotification = false;
		}

		postNotification(resources.getString(R.string.has_announced) + " " + phoneNotiCount + " "
			+ resources.getString(R.string.just_caller_ids));

		hasActiveNotification = true;
	}

	/**
	 * Same scheme as the phone counter, but with separate SMS keys.
	 */
	private void updateSmsCounter() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int count = preferences.getInt("prefSmsCounter", 0);
		smsNotiCount = preferences.getInt("prefTotalSmsNoti", 0);
		smsNotiCount++;
		count++;

		if (count >= 5) {
			showSmsNotification();
			count = 0;
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("prefSmsCounter", count);
		editor.putInt("prefTotalSmsNoti", smsNotiCount);

		editor.commit();
	}

	private void showSmsNotification() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, resources.getString(R.string.app_name),
			System.currentTimeMillis());

		if (hasActiveNotification) {
			nm.cancel(1200);
			hasActiveNotification = false;
		}

		postNotification(resources.getString(R.string.has_announced) + " " + smsNotiCount + " "
			+ resources.getString(R.string.just_sms));

		hasActiveNotification = true;
	}

	/**
	 * Tapping the notification opens MainActivity with a 'fromNoti' extra and clears the
	 * activities above it. Auto-cancel removes the notification on tap, and the fixed id 1200
	 * makes each post replace the previous one.
	 */
	public void postNotification(final String message) {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("fromNoti", "");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(resources.getString(R.string.app_name)).setContentText(message).setContentIntent(contentIntent).build();
		nm.notify(1200, notification);
	}
}
