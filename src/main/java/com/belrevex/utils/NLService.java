/*
 * Speaks notifications from apps the user has enabled. When prefAppsEnabled is on, each posted
 * notification's package is looked up in AppDatabase, which also supplies the spoken app name. The
 * announcement joins a prefix, that name and, on KitKat and later, the notification's title and
 * text. It is repeated at the configured music-stream volume unless muted or a call is off hook.
 * Each spoken notification advances persisted counters, and every fifth one posts a summary
 * notification with id 1100. A broadcast receiver is registered for the service's lifetime, but
 * its handler takes no action.
 */
package com.belrevex.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.belrevex.truecallerplussmstalker.MainActivity;
import com.belrevex.truecallerplussmstalker.R;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {
	static NotificationManager nm;
	public static String pendingAppText = null;
	public static String pendingToastText = null;
	public static int appNotiRepeatTimes = 1, appToastRepeatTimes = 1;
	Notification notification;
	int appNotiCount;
	static int appVolume;
	/**
	 * Set by isAppEnabled from column 1 of the matching row, and read right afterwards when the
	 * spoken text is built.
	 */
	String appName;
	boolean hasActiveNotification;
	Resources resources;
	private SpeechSpeaker speaker;
	private NotificationActionReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NotificationActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrevex.utils.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}

	class NotificationActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
		}
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean appsEnabled = preferences.getBoolean("prefAppsEnabled", false);

		if (appsEnabled) {
			resources = getResources();
			float speechRate = preferences.getFloat("prefSpeechRate", 1.0f);
			float pitchRate = preferences.getFloat("prefPitchRate", 1.0f);

			try {
				// The speaker is fetched on every notification with the current rate and pitch.
				// Any exception below is swallowed, so that notification is simply not spoken.
				speaker = SpeechSpeaker.getInstance(this, speechRate, pitchRate);

				// This check must come before the text is built, because it is what sets appName.
				if (isAppEnabled(sbn.getPackageName())) {
					String notiPrefix = preferences.getString("prefNotiPrefix", resources.getString(R.string.new_noti));

					AudioManager audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
					appVolume = preferences.getInt("prefAppNotiVolume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

					appNotiRepeatTimes = preferences.getInt("prefAppNotiRepeatTimes", 1);
					appToastRepeatTimes = preferences.getInt("prefAppToastRepeatTimes", 1);
					pendingAppText = null;
					pendingToastText = null;

					if (speaker != null) {
						speaker.setSpeechRate(preferences.getFloat("prefSpeechRate", 1.0f));
						speaker.setPitch(preferences.getFloat("prefPitchRate", 1.0f));
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Bundle bundle = sbn.getNotification().extras;
						// A notification without EXTRA_TEXT makes toString throw, and the outer
						// catch absorbs it, so such a notification is not spoken.
						String notificationText = bundle.getCharSequence(Notification.EXTRA_TEXT).toString();
						// The title is a CharSequence like the text: getString gave null for a styled title.
						CharSequence notificationTitle = bundle.getCharSequence(Notification.EXTRA_TITLE);
						// Example: prefix P, app name X, title T and text B give "P X .T .B".
						pendingAppText = notiPrefix + " " + appName + " ." + notificationTitle + " ." + notificationText;
					} else {
						pendingAppText = notiPrefix + " " + appName;
					}

					if (speaker != null) {
						if ((!speaker.appNotiMuted) && (!CallState.isOffHook)) {
							audio.setStreamVolume(AudioManager.STREAM_MUSIC, appVolume, 0);
							// With a repeat count of 1 there is no pause; above 1, each repetition
							// is followed by 800 ms of silence.
							for (int i = 0; i < appNotiRepeatTimes; i++) {
								speaker.speak(pendingAppText);
								if (appNotiRepeatTimes > 1) {
									speaker.playSilence(800);
								}
							}

							pendingAppText = null;
							// Only notifications that were actually spoken are counted.
							updateAppCounter();
						}
					}
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns true when AppDatabase has a row for the package and stores its column 1 as appName;
	 * on that path the cursor and the helper are closed before returning.
	 */
	private boolean isAppEnabled(final String packageName) {
		final AppDatabase mDbHelper = new AppDatabase(this);
		Cursor data = null;

		try {
			mDbHelper.open();
			data = mDbHelper.getSelectedApp(packageName);

			if (data.getCount() > 0) {
				data.moveToFirst();
				appName = data.getString(1);
				data.close();
				mDbHelper.close();
				return true;
			}
		} catch (final Exception e) {

		}

		data.close();

		mDbHelper.close();

		return false;
	}

	@Override
	public void onNotificationRemoved(final StatusBarNotification sbn) {

	}

	/**
	 * Must run before postNotification, because it sets the nm and notification fields that method
	 * reads.
	 */
	private void showAppNotification() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, resources.getString(R.string.app_name),
			System.currentTimeMillis());

		if (hasActiveNotification) {
			nm.cancel(1100);
			hasActiveNotification = false;
		}

		postNotification(resources.getString(R.string.has_announced) + " " + appNotiCount + " "
			+ resources.getString(R.string.notifications));

		hasActiveNotification = true;
	}

	public void postNotification(final String message) {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("fromNoti", "");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(resources.getString(R.string.app_name)).setContentText(message).setContentIntent(contentIntent).build();
		// The fixed id 1100 makes each post replace the previous summary.
		nm.notify(1100, notification);
	}

	/**
	 * Same scheme as the reader service: the rolling count resets at 5, and the lifetime total
	 * goes into the summary text.
	 */
	private void updateAppCounter() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int count = preferences.getInt("prefAppNotiCounter", 0);
		appNotiCount = preferences.getInt("prefTotalAppNoti", 0);
		appNotiCount++;
		count++;

		if (count >= 5) {
			showAppNotification();
			count = 0;
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("prefAppNotiCounter", count);
		editor.putInt("prefTotalAppNoti", appNotiCount);

		editor.commit();
	}

}
