/*
 * Exercises the settings screens under Robolectric: the preferences list, the message, volume,
 * repeat and password editors, and the lock screen in front of the main screen. Helpers build an
 * activity with an optional extra, click a view or a preference row, drain the main looper and pop
 * the next started intent, whose target class and extra opens then checks. Several tests then read
 * the default shared preferences to see what a screen stored, and check the latest toast and
 * whether the screen finished.
 */
package com.belrevex.truecallerplussmstalker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	final Context ctx = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	<T extends Activity> T start(Class<T> type, String extra) {
		// Builds and sets up an activity of the given type; the extra, when given, is stored with
		// an empty value, so only its key carries meaning in these tests.
		Intent intent = new Intent(ctx, type);
		if (extra != null) intent.putExtra(extra, "");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Idles the main looper first so work a click posted, such as a dialog handler, has run;
	 * returns null when nothing was started, and removes the intent it returns from the queue.
	 */
	Intent next(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	/**
	 * Clicks every row of the preference list whose key or title equals the argument, so rows
	 * without a key can be found by their title string, and a null title is compared as "null". If
	 * no row matches, nothing is clicked and the result is whatever was already queued, or null.
	 */
	Intent click(Preferences p, String keyOrTitle) {
		ListView list = p.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference item = (Preference) list.getAdapter().getItem(i);
			if (keyOrTitle.equals(item.getKey()) || keyOrTitle.equals(String.valueOf(item.getTitle()))) list.performItemClick(null, i, i);
		}
		return next(p);
	}

	/**
	 * Fails on a null intent or one without a component; the extra check uses the extra's name as
	 * the failure message.
	 */
	static void opens(Intent intent, Class<?> type, String extra) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (extra != null) assertTrue(extra, intent.hasExtra(extra));
	}

	/**
	 * Both the settings view and the menu item open Preferences and finish the main screen; back
	 * on Preferences starts MainActivity with the unlocked extra and finishes.
	 */
	@Test
	public void settingsOpensFromMainAndBackReturns() {
		MainActivity main = start(MainActivity.class, null);
		opens(tap(main, R.id.settings), Preferences.class, null);
		assertTrue(main.isFinishing());
		main = start(MainActivity.class, null);
		shadowOf(main).clickMenuItem(1);
		opens(next(main), Preferences.class, null);
		assertTrue(main.isFinishing());
		Preferences p = start(Preferences.class, null);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		opens(next(p), MainActivity.class, "unlocked");
		assertTrue(p.isFinishing());
	}

	/**
	 * Checks that each row starts its own screen with the expected extra. The repeat row is
	 * started for a result with request code 225, and the pitch row starts an intent without
	 * setSpeechRate, unlike the speech-rate row.
	 */
	@Test
	public void itemsOpenTheirScreens() {
		ActivityController<Preferences> c = Robolectric.buildActivity(Preferences.class).setup();
		Preferences p = c.get();
		opens(click(p, "prefAppNotiRepeatItem"), SpeechRepeat.class, "appNoti");
		assertEquals(225, shadowOf(p).getNextStartedActivityForResult().requestCode);
		opens(click(p, "prefMessagesItem"), CustomMessageChooser.class, null);
		opens(click(p, "prefVolumeItem"), VolumeChooser.class, null);
		opens(click(p, "prefSpeechRateItem"), com.belrevex.utils.TtsRatePrefs.class, "setSpeechRate");
		assertFalse(click(p, "prefPitchItem").hasExtra("setSpeechRate"));
		opens(click(p, "prefPasswordItem"), ManagePassword.class, "setPass");
		opens(click(p, ctx.getString(R.string.contacts_ignore)), ContactsToIgnoreRec.class, null);
		opens(click(p, ctx.getString(R.string.sms_contacts_ignore)), ContactsToIgnoreSms.class, null);
		opens(tap(p, R.id.feedback), FeedbackChooser.class, null);
		// The password row passes setPass until prefSetPass is stored; after a pause and resume
		// the same row passes changePass, so the screen picks up the flag on resume.
		prefs.edit().putBoolean("prefSetPass", true).commit();
		c.pause().resume();
		opens(click(p, "prefPasswordItem"), ManagePassword.class, "changePass");
	}

	/**
	 * Four buttons and two repeat rows each show a new Notice dialog, checked with assertNotSame
	 * against the previous one. The positive button of the last dialog starts an email chooser to
	 * a support address. Checking the lock row while no password is set leaves it unchecked and
	 * toasts the set-password-first message.
	 */
	@Test
	public void contactsNoticeAndLockNeedsPassword() {
		Preferences p = start(Preferences.class, null);
		// Integers are view ids clicked directly; strings are preference keys clicked through the
		// list.
		Object[] openers = {R.id.contacts, R.id.refresh_contacts, R.id.reload_contacts, R.id.sync_contacts, "prefPhoneRepeatItem", "prefSmsRepeatItem"};
		AlertDialog last = null;
		for (Object o : openers) {
			if (o instanceof String) click(p, (String) o);
			else p.findViewById((Integer) o).performClick();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(last, notice);
			assertEquals("Notice!", shadowOf(notice).getTitle().toString());
			last = notice;
		}
		last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent chooser = next(p);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(p, "prefLockApp");
		assertFalse(((CheckBoxPreference) p.findPreference("prefLockApp")).isChecked());
		assertEquals(ctx.getString(R.string.set_pass_first), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * For each kind, index i lines up button, extra, preference key and default text. OK on an
	 * empty field stores nothing and keeps the editor open, Reset stores the kind's default
	 * string, and OK with text stores it and finishes.
	 */
	@Test
	public void messagesStoreEachPrefix() {
		CustomMessageChooser chooser = start(CustomMessageChooser.class, null);
		int[] buttons = {R.id.noti, R.id.toast, R.id.phone, R.id.msg};
		String[] extras = {"noti", "toast", "phone", "msg"};
		String[] keys = {"prefNotiPrefix", "prefToastPrefix", "prefPhonePrefix", "prefMsgPrefix"};
		int[] defaults = {R.string.new_noti, R.string.new_toast, R.string.is_calling, R.string.you_have_a_message};
		for (int i = 0; i < 4; i++) {
			Intent intent = tap(chooser, buttons[i]);
			opens(intent, ManageMessages.class, extras[i]);
			ManageMessages m = Robolectric.buildActivity(ManageMessages.class, intent).setup().get();
			m.findViewById(R.id.ok).performClick();
			assertFalse(prefs.contains(keys[i]) || m.isFinishing());
			m.findViewById(R.id.reset).performClick();
			assertEquals(ctx.getString(defaults[i]), prefs.getString(keys[i], null));
			((EditText) m.findViewById(R.id.message)).setText("Hey " + i);
			m.findViewById(R.id.ok).performClick();
			assertEquals("Hey " + i, prefs.getString(keys[i], null));
			assertTrue(m.isFinishing());
		}
	}

	/**
	 * Typing a letter and deleting it saves nothing; only Enter stores the field's current text,
	 * here Hello, and finishes.
	 */
	@Test
	public void messageSavedByEnterOnlyNotWhileTyping() {
		ManageMessages m = start(ManageMessages.class, "noti");
		EditText input = m.findViewById(R.id.message);
		input.setText("Hey");
		for (int key : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DEL}) input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		assertFalse(prefs.contains("prefNotiPrefix") || m.isFinishing());
		input.setText("Hello");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("Hello", prefs.getString("prefNotiPrefix", null));
		assertTrue(m.isFinishing());
	}

	/**
	 * Each kind's seek bar ranges up to the music stream's maximum volume; moving it to 1 stores 1
	 * at once, and Reset stores the maximum.
	 */
	@Test
	public void volumeStoresEachLevel() {
		VolumeChooser chooser = start(VolumeChooser.class, null);
		int[] buttons = {R.id.phone, R.id.msg, R.id.noti, R.id.toast};
		String[] extras = {"phone", "msg", "noti", "toast"};
		String[] keys = {"prefPhoneVolume", "prefSmsVolume", "prefAppNotiVolume", "prefAppToastVolume"};
		int max = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		for (int i = 0; i < 4; i++) {
			Intent intent = tap(chooser, buttons[i]);
			opens(intent, ManageVolume.class, extras[i]);
			ManageVolume v = Robolectric.buildActivity(ManageVolume.class, intent).setup().get();
			SeekBar bar = v.findViewById(R.id.seek_bar);
			assertEquals(max, bar.getMax());
			bar.setProgress(1);
			assertEquals(1, prefs.getInt(keys[i], -1));
			v.findViewById(R.id.reset).performClick();
			assertEquals(max, prefs.getInt(keys[i], -1));
		}
	}

	@Test
	public void repeatDoneStoresTimes() {
		SpeechRepeat r = start(SpeechRepeat.class, "appNoti");
		((EditText) r.findViewById(R.id.noti_repeat)).setText("3");
		((EditText) r.findViewById(R.id.toast_repeat)).setText("2");
		// Done parses both fields, storing 3 and 2 as ints, sets RESULT_OK and finishes.
		r.findViewById(R.id.done).performClick();
		assertEquals(3, prefs.getInt("prefAppNotiRepeatTimes", 0));
		assertEquals(2, prefs.getInt("prefAppToastRepeatTimes", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(r.isFinishing());
	}

	/**
	 * Fills the password, confirm and confirm-new fields, clicks OK, and checks that the latest
	 * toast is the given string resource.
	 */
	void ok(ManagePassword p, int toast, String pass, String confirm, String confirmNew) {
		((EditText) p.findViewById(R.id.password)).setText(pass);
		((EditText) p.findViewById(R.id.confirm_password)).setText(confirm);
		((EditText) p.findViewById(R.id.confirm_new_password)).setText(confirmNew);
		p.findViewById(R.id.ok).performClick();
		assertEquals(ctx.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * In setPass mode a three-character password is rejected and a four-character one accepted,
	 * and a mismatched confirmation is rejected, with nothing stored until success. In changePass
	 * mode the first field is the old password, checked against the stored abcd before the new
	 * pair, which must be long enough and match; the last call stores wxyz.
	 */
	@Test
	public void passwordSetAndChanged() {
		ManagePassword p = start(ManagePassword.class, "setPass");
		ok(p, R.string.pass_length_short, "abc", "abc", "");
		ok(p, R.string.pass_dont_match, "abcd", "abce", "");
		assertFalse(prefs.contains("prefUserPass") || p.isFinishing());
		ok(p, R.string.success_pass_set, "abcd", "abcd", "");
		assertTrue(prefs.getBoolean("prefSetPass", false) && p.isFinishing());
		p = start(ManagePassword.class, "changePass");
		// The new pair matches here, so only the wrong old password can cause this toast.
		ok(p, R.string.old_pass_wrong, "abce", "wxyz", "wxyz");
		ok(p, R.string.pass_length_short, "abcd", "wxy", "wxy");
		ok(p, R.string.pass_dont_match, "abcd", "wxyz", "wxya");
		assertFalse(p.isFinishing());
		ok(p, R.string.success_pass_changed, "abcd", "wxyz", "wxyz");
		assertEquals("wxyz", prefs.getString("prefUserPass", null));
		assertTrue(p.isFinishing());
	}

	/**
	 * With the lock on and a password stored, a plain start of MainActivity opens UnlockApp and
	 * finishes, while a start carrying unlocked opens nothing.
	 */
	@Test
	public void lockOpensUnlockScreenOncePerEnter() {
		prefs.edit().putBoolean("prefLockApp", true).putBoolean("prefSetPass", true).putString("prefUserPass", "abcd").commit();
		MainActivity main = start(MainActivity.class, null);
		opens(next(main), UnlockApp.class, null);
		assertTrue(main.isFinishing());
		assertNull(next(start(MainActivity.class, "unlocked")));
		UnlockApp u = start(UnlockApp.class, null);
		EditText input = u.findViewById(R.id.password);
		// A wrong password toasts and keeps the lock screen open.
		input.setText("abce");
		assertNull(tap(u, R.id.ok));
		assertEquals(ctx.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		assertFalse(u.isFinishing());
		input.setText("abcd");
		// Enter down and up together start MainActivity once: the second read of the queue is
		// empty.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		opens(next(u), MainActivity.class, "unlocked");
		assertNull(next(u));
		assertTrue(u.isFinishing());
	}
}
