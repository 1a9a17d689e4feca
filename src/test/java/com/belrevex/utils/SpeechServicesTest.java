/*
 * Tests three services that speak what arrives, the notification listener NLService, the
 * accessibility AppNotifyService and BackgroundReaderService for calls and SMS, all through the
 * shared SpeechSpeaker whose TextToSpeech shadow records spoken text. setUp enables app reading,
 * stores one chosen app in AppDatabase, registers a contacts provider with one contact, gets the
 * speaker and completes its engine start-up. tearDown shuts the speaker, clears the mute flags and
 * broadcasts an idle call, resetting the speaker and CallState for the next test. Tests check
 * spoken texts, per-kind totals in preferences, and summary notifications posted after the fifth
 * announcement.
 */
package com.belrevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.accessibility.AccessibilityEvent;

import com.belrevex.truecallerplussmstalker.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechServicesTest {
	/**
	 * Expected speech for a post from com.chat: the prefix, the app name stored in setUp, then
	 * title and text, each joined by " ."; the title's bold span is read as plain text.
	 */
	private static final String NOTI = "New notification from Chat .Lunch .At noon";
	private Application app;
	private SharedPreferences prefs;
	private SpeechSpeaker sp;
	private FakeContactsProvider contacts;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// App reading is enabled and com.chat is stored as a chosen app named Chat; one contact
		// with number 5551234 is registered without a photo.
		prefs.edit().putBoolean("prefAppsEnabled", true).commit();
		AppDatabase db = new AppDatabase(app);
		db.open();
		db.insertSelectedApp("Chat", "com.chat");
		db.close();
		contacts = FakeContactsProvider.register().add(1, "Alice", "5551234", Phone.TYPE_MOBILE, null);
		// The speaker is made at rate 1 and pitch 1, then init completes its engine's start-up.
		sp = SpeechSpeaker.getInstance(app, 1f, 1f);
		init();
	}

	@After
	public void tearDown() {
		sp.shutdown();
		sp.smsMuted = sp.callMuted = sp.appNotiMuted = sp.notiMuted = sp.toastMuted = false;
		callState(TelephonyManager.EXTRA_STATE_IDLE);
	}

	/**
	 * Fires the engine's recorded init listener with SUCCESS; tests call it again whenever a new
	 * engine is made.
	 */
	private void init() {
		shadowOf(sp.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/**
	 * Texts spoken on the current engine only, so a new engine starts with an empty list.
	 */
	private List<String> spoken() {
		return shadowOf(sp.tts).getSpokenTextList();
	}

	private int pref(String key) {
		return prefs.getInt(key, 0);
	}

	/**
	 * Broadcasts the phone state and idles the main looper so registered receivers update
	 * CallState before the next step.
	 */
	private void callState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The notification posted under the given id, or null before it is posted.
	 */
	private Notification summary(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * A notification from pkg, id 1, with a bold title and plain text.
	 */
	private StatusBarNotification posted(String pkg) {
		Notification n = new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
			.setContentTitle(bold("Lunch")).setContentText("At noon").build();
		return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
	}

	private static CharSequence bold(String text) {
		SpannableString s = new SpannableString(text);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
		return s;
	}

	/**
	 * An event from com.chat with one text; when notification is true it carries a Notification as
	 * parcelable data, which the service reads as a notification, while an event without it is
	 * read as a toast.
	 */
	private AccessibilityEvent event(boolean notification, String text) {
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.setPackageName("com.chat");
		e.getText().add(text);
		if (notification) {
			e.setParcelableData(new Notification());
		}
		return e;
	}

	/**
	 * Start intents for the reader: a call carries number, an SMS carries phone, time and text.
	 */
	private Intent call(String number) {
		return new Intent(app, BackgroundReaderService.class).putExtra("number", number);
	}

	private Intent sms() {
		return new Intent(app, BackgroundReaderService.class).putExtra("phone", "5551234").putExtra("time", "10:30").putExtra("text", "Hi");
	}

	/**
	 * Each of five posts is spoken twice, giving ten copies, and rate 1.5 and pitch 0.5 reach the
	 * engine as 150 and 50, 100 times the stored floats. A post from an app not chosen, and a post
	 * after prefAppsEnabled is turned off, are not spoken, so the total stays 5 and the summary
	 * under 1100 appears only after the fifth. Tapping it opens MainActivity with fromNoti.
	 */
	@Test
	public void notificationListenerSpeaksChosenAppsAndPostsSummary() {
		prefs.edit().putInt("prefAppNotiRepeatTimes", 2).putFloat("prefSpeechRate", 1.5f).putFloat("prefPitchRate", 0.5f).commit();
		NLService service = Robolectric.buildService(NLService.class).create().get();
		for (int i = 0; i < 5; i++) {
			assertNull(summary(1100));
			service.onNotificationPosted(posted("com.chat"));
		}
		assertEquals(Collections.nCopies(10, NOTI), spoken());
		// The engine's private parameter bundle is read by reflection to see the rate and pitch
		// applied.
		Bundle params = ReflectionHelpers.getField(sp.tts, "mParams");
		assertEquals(150, params.getInt("rate"));
		assertEquals(50, params.getInt("pitch"));
		service.onNotificationPosted(posted("com.other"));
		prefs.edit().putBoolean("prefAppsEnabled", false).commit();
		service.onNotificationPosted(posted("com.chat"));
		assertEquals(10, spoken().size());
		assertEquals(5, pref("prefTotalAppNoti"));
		Notification summary = summary(1100);
		assertEquals("Has announced 5 notifications", shadowOf(summary).getContentText());
		Intent tap = shadowOf(summary.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.hasExtra("fromNoti"));
	}

	/**
	 * An event with notification data speaks as a notification, one without as a toast; with
	 * prefToastEnabled off a toast is dropped and not counted. Totals are per kind, so four more
	 * toasts bring the toast total to 5 and post the summary under 1100 with toast wording.
	 */
	@Test
	public void accessibilityServiceSpeaksNotificationsAndToasts() {
		AppNotifyService service = Robolectric.buildService(AppNotifyService.class).create().get();
		service.onAccessibilityEvent(event(true, "Hello"));
		service.onAccessibilityEvent(event(false, "Saved"));
		prefs.edit().putBoolean("prefToastEnabled", false).commit();
		service.onAccessibilityEvent(event(false, "Muted"));
		assertEquals(List.of("New notification from Chat .Hello", "New toast from Chat .Saved"), spoken());
		assertEquals(1, pref("prefTotalAppNoti"));
		assertEquals(1, pref("prefTotalToastNoti"));
		prefs.edit().putBoolean("prefToastEnabled", true).commit();
		for (int i = 0; i < 4; i++) {
			assertNull(summary(1100));
			service.onAccessibilityEvent(event(false, "Saved"));
		}
		assertEquals(5, pref("prefTotalToastNoti"));
		assertEquals("Has announced 5 toasts", shadowOf(summary(1100)).getContentText());
	}

	/**
	 * With two repeats each call is spoken twice, an unknown number with its own phrase; an SMS
	 * speaks a header with the sender's name and time, then the body once.
	 */
	@Test
	public void readerServiceSpeaksCallersAndSms() {
		prefs.edit().putInt("prefPhoneRepeatTimes", 2).commit();
		BackgroundReaderService service = Robolectric.buildService(BackgroundReaderService.class).create().get();
		service.onStartCommand(call("5551234"), 0, 1);
		service.onStartCommand(call("999"), 0, 2);
		service.onStartCommand(sms(), 0, 3);
		assertEquals(List.of("Alice is calling", "Alice is calling", "an unknown number is calling",
			"an unknown number is calling", "You have a message from Alice at 10:30", "Hi"), spoken().subList(0, 6));
		assertEquals(1, pref("prefTotalSmsNoti"));
		// With prefReadSmsMessage off, the body is spoken as an empty string.
		prefs.edit().putBoolean("prefReadSmsMessage", false).commit();
		service.onStartCommand(sms(), 0, 4);
		assertEquals("", spoken().get(spoken().size() - 1));
		// Every contacts cursor the provider handed out has to be closed by now.
		for (Cursor c : contacts.cursors) {
			assertTrue(c.isClosed());
		}
		// Three more calls take the phone total from 2 to 5; the summary under 1200 is absent
		// before each and present after the fifth, with prefPhoneCounter back at 0.
		for (int i = 2; i < 5; i++) {
			assertNull(summary(1200));
			service.onStartCommand(call("999"), 0, 3 + i);
		}
		assertEquals(5, pref("prefTotalPhoneNoti"));
		assertEquals(0, pref("prefPhoneCounter"));
		Notification summary = summary(1200);
		assertEquals("Has announced 5 caller ids", shadowOf(summary).getContentText());
		assertTrue(shadowOf(summary.contentIntent).getSavedIntent().hasExtra("fromNoti"));
		// No speaker could be made (a rate stored as text): destroying the service still works.
		prefs.edit().putString("prefSpeechRate", "fast").commit();
		Robolectric.buildService(BackgroundReaderService.class).create().destroy();
	}

	/**
	 * An off-hook broadcast sets both CallState flags, and then no service speaks. The app
	 * notification is neither spoken nor counted, while the call and the SMS are still counted.
	 * After idle each kind speaks again, the call once since repeats are set to 1.
	 */
	@Test
	public void offHookCallSilencesEveryService() {
		NLService listener = Robolectric.buildService(NLService.class).create().get();
		AppNotifyService access = Robolectric.buildService(AppNotifyService.class).create().get();
		BackgroundReaderService reader = Robolectric.buildService(BackgroundReaderService.class).create().get();
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(CallState.isOffHook && CallState.inCall);
		listener.onNotificationPosted(posted("com.chat"));
		access.onAccessibilityEvent(event(true, "Hello"));
		reader.onStartCommand(call("5551234"), 0, 1);
		reader.onStartCommand(sms(), 0, 2);
		assertEquals(0, spoken().size());
		assertEquals(0, pref("prefTotalAppNoti"));
		assertEquals(1, pref("prefTotalPhoneNoti"));
		assertEquals(1, pref("prefTotalSmsNoti"));
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(CallState.isOffHook || CallState.inCall);
		listener.onNotificationPosted(posted("com.chat"));
		access.onAccessibilityEvent(event(true, "Hello"));
		prefs.edit().putInt("prefPhoneRepeatTimes", 1).commit();
		reader.onStartCommand(call("5551234"), 0, 3);
		assertEquals(List.of(NOTI, "New notification from Chat .Hello", "Alice is calling"), spoken());
	}

	/**
	 * getInstance from another context returns the same speaker, and the last engine created is
	 * still the one from setUp, so building the services made no new engine. The mute flags are
	 * set one at a time before each event, and nothing is spoken.
	 */
	@Test
	public void oneSharedEngineMutedPerKindAndRestartedAfterShutdown() {
		TextToSpeech engine = sp.tts;
		NLService listener = Robolectric.buildService(NLService.class).create().get();
		AppNotifyService access = Robolectric.buildService(AppNotifyService.class).create().get();
		BackgroundReaderService reader = Robolectric.buildService(BackgroundReaderService.class).create().get();
		assertSame(sp, SpeechSpeaker.getInstance(reader, 1f, 1f));
		assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
		sp.appNotiMuted = true;
		listener.onNotificationPosted(posted("com.chat"));
		sp.notiMuted = true;
		access.onAccessibilityEvent(event(true, "Hello"));
		sp.toastMuted = true;
		access.onAccessibilityEvent(event(false, "Saved"));
		sp.callMuted = true;
		reader.onStartCommand(call("5551234"), 0, 1);
		sp.smsMuted = true;
		reader.onStartCommand(sms(), 0, 2);
		assertEquals(0, spoken().size());
		sp.smsMuted = sp.callMuted = sp.appNotiMuted = sp.notiMuted = sp.toastMuted = false;
		// Destroying the services shuts the engine down; the next getInstance keeps the same
		// speaker but holds a new engine, which the test initializes before posting.
		Robolectric.buildService(AppNotifyService.class).create().destroy();
		reader.onDestroy();
		assertTrue(shadowOf(engine).isShutdown());
		assertSame(sp, SpeechSpeaker.getInstance(app, 1f, 1f));
		assertNotSame(engine, sp.tts);
		init();
		listener.onNotificationPosted(posted("com.chat"));
		assertEquals(List.of(NOTI), spoken());

		// The speech-rate screen shuts the engine down; a holder that kept the speaker starts a
		// new one at the rate and pitch it set last.
		prefs.edit().putFloat("prefSpeechRate", 1.5f).putFloat("prefPitchRate", 0.75f).putInt("prefPhoneRepeatTimes", 1).commit();
		// spoken() now reads the new engine, so only this call appears, and its parameters are 100
		// times the stored floats, 150 and 75.
		BackgroundReaderService caller = Robolectric.buildService(BackgroundReaderService.class).create().get();
		Robolectric.buildActivity(TtsRatePrefs.class).setup().destroy();
		caller.onStartCommand(call("5551234"), 0, 4);
		init();
		assertEquals(List.of("Alice is calling"), spoken());
		Bundle params = ReflectionHelpers.getField(sp.tts, "mParams");
		assertEquals(150, params.getInt("rate"));
		assertEquals(75, params.getInt("pitch"));
	}
}
