/*
 * Drives the app's main screen, feedback chooser and feedback screens under Robolectric, checking
 * view state, stored preferences and the intents each click starts. Each test seeds the default
 * shared preferences (and, for the listener check, the secure settings), builds an activity
 * through setup(), then clicks views, menu items or dialog buttons. The helpers pop started
 * intents from the activity shadow's queue in the order they were started, unwrap chooser intents,
 * and drain the main looper after dialog clicks so posted work finishes before the assertions.
 * setUp gives every test a connected Wi-Fi network, and only the rate reminder test turns it off.
 */
package com.belrevex.truecallerplussmstalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrevex.utils.NLService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Prefix of the plain-http store links the screens open; one link in
	 * linksAndMenuStartTheirIntents uses a full https address instead, so it is spelled out there.
	 */
	private static final String STORE = "http://play.google.com/store/";
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Screens that check connectivity see a network unless a test switches it off.
		network(true);
	}

	/**
	 * Sets the active network of the shadow ConnectivityManager: a connected Wi-Fi NetworkInfo
	 * when on, or null so the app finds no active network.
	 */
	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Builds MainActivity with the given intent (null for a plain launch) and runs it through
	 * create, start and resume, so its views and any dialog it shows exist before the test acts.
	 */
	private MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Pops the next started intent and returns its data URI; each call consumes one intent, so
	 * repeated calls read them in start order, and a call with nothing started fails with a
	 * NullPointerException.
	 */
	private static Uri view(Activity a) {
		return shadowOf(a).getNextStartedActivity().getData();
	}

	/**
	 * Reads the same queue as view, but returns the target class name, so it only suits intents
	 * that name a component.
	 */
	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Checks that the app wrapped its intent in a chooser and returns the inner intent from
	 * EXTRA_INTENT.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Idling the main looper after the click lets the dialog's handler finish, so an activity it
	 * starts or a preference it writes is visible to the next assertion.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The activity is found through the package manager's launch intent, so the manifest's
	 * launcher entry is exercised rather than MainActivity by name. Phone and apps are enabled
	 * with a count of 3, and NLService is listed as an enabled notification listener.
	 */
	@Test
	public void launcherShowsMainScreen() throws Exception {
		prefs.edit().putBoolean("prefPhoneEnabled", true).putBoolean("prefAppsEnabled", true)
				.putInt("prefAppsCount", 3).commit();
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NLService.class).flattenToString());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// Measuring and laying out the decor view at 480 by 800 gives the check boxes real
		// positions; the loop then requires each box to have a height and to end inside the
		// 800-pixel window, so a box at y 700 with height 120 would fail.
		View window = a.getWindow().getDecorView();
		window.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		for (int id : new int[] {R.id.phone_check, R.id.sms_check, R.id.apps_check}) {
			int[] at = new int[2];
			a.findViewById(id).getLocationInWindow(at);
			int height = a.findViewById(id).getHeight();
			assertTrue(height > 0 && at[1] + height <= 800);
		}
		// The SMS box stays off because prefSmsEnabled was never stored; the apps box is on
		// because both its preference and the listener setting are present.
		assertTrue(((CheckBox) a.findViewById(R.id.phone_check)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.sms_check)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.apps_check)).isChecked());
		// The count line comes from prefAppsCount, so the stored 3 becomes "3 enabled".
		TextView enabled = a.findViewById(R.id.apps_enabled);
		assertEquals(View.VISIBLE, enabled.getVisibility());
		assertEquals("3 enabled", enabled.getText().toString());
		View settings = a.findViewById(R.id.settings);
		assertEquals(View.VISIBLE, settings.getVisibility());
		// Opening settings also finishes the main screen.
		settings.performClick();
		assertEquals(Preferences.class.getName(), opened(a));
		assertTrue(a.isFinishing());
		// The first launch sends one install-shortcut broadcast whose shortcut intent targets
		// MainActivity, and stores prefInstallShortcut as false; the read defaults to true, so
		// only a stored false passes.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals(MainActivity.class.getName(), ((Intent) sent.get(0)
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertFalse(prefs.getBoolean("prefInstallShortcut", true));

		// With the listener list emptied, the apps box turns off and the count line is hidden even
		// though prefAppsEnabled is still true; the broadcast count staying at 1 shows that the
		// stored false flag stops a second shortcut.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
		MainActivity b = start(null);
		assertFalse(b.appsCheck.isChecked());
		assertEquals(View.GONE, b.appsEnabledView.getVisibility());
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	/**
	 * Four total counters are seeded; a plain launch hides the stats line, while a launch with the
	 * fromNoti extra shows all four in one text, one per line in the order caller ids, SMS,
	 * notifications, toasts.
	 */
	@Test
	public void summaryNotificationShowsStatsUntilBack() {
		prefs.edit().putInt("prefTotalPhoneNoti", 1).putInt("prefTotalSmsNoti", 2)
				.putInt("prefTotalAppNoti", 3).putInt("prefTotalToastNoti", 4).commit();
		assertEquals(View.GONE, start(null).statsView.getVisibility());
		MainActivity a = start(new Intent(app, MainActivity.class).putExtra("fromNoti", true));
		assertEquals(View.VISIBLE, a.statsView.getVisibility());
		assertEquals("Has announced:\n1 caller ids\n2 SMS\n3 notifications\n4 toasts", a.statsView.getText().toString());
		// A back key press hides the stats line again.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.statsView.getVisibility());
	}

	/**
	 * Phone and SMS boxes share one flow: a click leaves the box unchecked and shows a notice
	 * dialog; the negative button starts nothing, while the positive one starts an email chooser
	 * with a support address and a fixed subject.
	 */
	@Test
	public void phoneAndSmsShowNoticeAndYesMailsSupport() {
		MainActivity a = start(null);
		for (CheckBox box : new CheckBox[] {a.phoneCheck, a.smsCheck}) {
			box.performClick();
			assertFalse(box.isChecked());
			// The newest dialog is the one the click just above created.
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertNull(shadowOf(a).getNextStartedActivity());
			box.performClick();
			assertFalse(box.isChecked());
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			Intent mail = chosen(shadowOf(a).getNextStartedActivity());
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			assertEquals("Notification Reader", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	/**
	 * Traces the rate counter: a start that finds 4 stores 5 and shows no dialog; the next start,
	 * finding 5 with a network, shows "Please rate", and its positive button opens the app's store
	 * page. A further start asks again, and the negative button resets the counter to 0. With the
	 * counter at 5 and no network, a start only raises it to 6.
	 */
	@Test
	public void rateReminderCountsStartsAndAsksWithNetwork() {
		prefs.edit().putInt("prefRateCounter", 4).commit();
		start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(5, prefs.getInt("prefRateCounter", 0));

		MainActivity a = start(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please rate", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse(STORE + "apps/details?id=com.example.reader"), view(a));

		start(null);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, prefs.getInt("prefRateCounter", -1));

		prefs.edit().putInt("prefRateCounter", 5).commit();
		network(false);
		// Capturing the newest dialog before the start lets assertSame prove that the start
		// created no new one.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		start(null);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(6, prefs.getInt("prefRateCounter", 0));
	}

	/**
	 * Each of the five link views opens its store page. The options menu has five items: items 1,
	 * 3 and 4 open store pages and item 2 opens FeedbackChooser, none of them finishing, while
	 * item 0 opens Preferences and finishes, which is why it is selected last.
	 */
	@Test
	public void linksAndMenuStartTheirIntents() {
		MainActivity a = start(null);
		View[] views = {a.trueCallAssistantView, a.phoneTrackerView, a.callRecorderView, a.irisView, a.topAppsView};
		String[] links = {STORE + "apps/details?id=com.example.firstapp", STORE + "apps/details?id=com.example.secondapp",
				"https://play.google.com/store/apps/details?id=com.example.thirdapp",
				STORE + "apps/details?id=com.example.fourthapp", STORE + "search?q=pub:ExamplePublisher"};
		for (int i = 0; i < views.length; i++) {
			views[i].performClick();
			assertEquals(Uri.parse(links[i]), view(a));
		}

		Menu menu = shadowOf(a).getOptionsMenu();
		assertEquals(5, menu.size());
		a.onOptionsItemSelected(menu.getItem(1));
		assertEquals(Uri.parse(STORE + "apps/details?id=com.example.readerpro"), view(a));
		a.onOptionsItemSelected(menu.getItem(2));
		assertEquals(FeedbackChooser.class.getName(), opened(a));
		a.onOptionsItemSelected(menu.getItem(3));
		assertEquals(Uri.parse(STORE + "apps/details?id=com.example.reader"), view(a));
		a.onOptionsItemSelected(menu.getItem(4));
		assertEquals(Uri.parse(STORE + "search?q=pub:ExamplePublisher"), view(a));
		assertFalse(a.isFinishing());
		a.onOptionsItemSelected(menu.getItem(0));
		assertEquals(Preferences.class.getName(), opened(a));
		assertTrue(a.isFinishing());
	}

	/**
	 * The first two buttons open web pages and the next three open store pages; the
	 * feature-request view opens Feedback and finishes the chooser.
	 */
	@Test
	public void feedbackChooserStartsLinks() {
		FeedbackChooser c = Robolectric.buildActivity(FeedbackChooser.class).setup().get();
		View[] views = {c.facebookButton, c.twitterButton, c.topAppsView, c.rateView, c.goProView};
		String[] links = {"http://facebook.com/examplestudio", "http://twitter.com/examplestudio",
				STORE + "search?q=pub:ExamplePublisher", STORE + "apps/details?id=com.example.reader",
				STORE + "apps/details?id=com.example.readerpro"};
		for (int i = 0; i < views.length; i++) {
			views[i].performClick();
			assertEquals(Uri.parse(links[i]), view(c));
		}
		c.requestFeatureView.performClick();
		assertEquals(Feedback.class.getName(), opened(c));
		assertTrue(c.isFinishing());
	}

	/**
	 * A submit with an empty description shows a toast and starts nothing.
	 */
	@Test
	public void feedbackMailsDescriptionAndPicture() throws Exception {
		Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
		f.submitButton.performClick();
		assertEquals("Please enter a description", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(f).getNextStartedActivity());

		f.uploadButton.performClick();
		Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals("image/*", chosen(pick).getType());
		// An 8 by 8 PNG is written to a temp file and returned as the picked data; the screen
		// decodes it into its image view, so the bitmap width reads 8.
		File png = File.createTempFile("shot", ".png");
		png.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(8, ((BitmapDrawable) f.imageView.getDrawable()).getBitmap().getWidth());

		// With text present, submit starts an email chooser whose body is "Description: " plus the
		// text and whose stream is the picked file's URI.
		f.descriptionField.setText("dark mode");
		f.submitButton.performClick();
		Intent mail = chosen(shadowOf(f).getNextStartedActivity());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feature request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Description: dark mode", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(png), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
