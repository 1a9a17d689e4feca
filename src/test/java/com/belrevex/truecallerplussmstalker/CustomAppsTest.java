/*
 * Robolectric tests for the app chooser CustomApps and the two places that open it: the apps check
 * box in MainActivity and the apps item in Preferences. setUp installs five labelled packages and
 * runs AsyncTasks on the calling thread, and idle() then runs whatever is posted to the main
 * looper. Each test opens screens through the helpers at the end, taps rows, Back or dialog
 * buttons, and then checks the result in three places at once. Those places are the adapter, the
 * selected-apps table of AppDatabase and the prefAppsCount and prefAppsEnabled preferences.
 * grantThroughDialog expects the notification-access dialog to be already showing.
 */
package com.belrevex.truecallerplussmstalker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.AppInfo;
import com.belrevex.utils.NLService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomAppsTest {
	/**
	 * Four "Zeta" packages, so a test can reach a fourth selection, and one "Omega" package, which
	 * is the only match for an "omega" search.
	 */
	static final String[] P = {"test.zeta.a", "test.zeta.b", "test.zeta.c", "test.zeta.d", "test.omega"};
	Context ctx;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Background work runs inline, so each load is done by the next idle() and the assertions
		// never race it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ctx = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		for (int i = 0; i < P.length; i++) {
			PackageInfo p = new PackageInfo();
			p.packageName = P[i];
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = P[i];
			// i from 0 to 3 gives the labels "Zeta 0" to "Zeta 3"; i = 4 gives "Omega".
			p.applicationInfo.nonLocalizedLabel = i < 4 ? "Zeta " + i : "Omega";
			shadowOf(ctx.getPackageManager()).installPackage(p);
		}
	}

	@Test
	public void mainAppsCheckBoxNeedsAccessThenFollowsChooser() {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		ShadowActivity sm = shadowOf(main);
		// There is no notification access yet, so the tap leaves the box unchecked, starts no
		// chooser and shows the access dialog.
		main.appsCheck.performClick();
		idle();
		assertFalse(main.appsCheck.isChecked());
		assertNull(sm.getNextStartedActivityForResult());
		// The chooser request that is checked inside the helper is dropped here; each pass of the
		// loop below opens its own.
		grantThroughDialog(mc, 1234);
		// The first pass selects P[0], so the box comes back checked; the second tap on the same
		// row unselects it, so the box clears and the count line is hidden.
		for (boolean check : new boolean[] {true, false}) {
			main.appsCheck.performClick();
			IntentForResult r = chooser(sm.getNextStartedActivityForResult(), 1234);
			CustomApps a = open(r.intent).get();
			box(a, P[0]).performClick();
			back(a);
			// Hands the chooser's result code back as MainActivity's activity result for request
			// 1234.
			sm.receiveResult(r.intent, shadowOf(a).getResultCode(), null);
			assertEquals(check, main.appsCheck.isChecked());
			assertEquals(check ? View.VISIBLE : View.GONE, main.appsEnabledView.getVisibility());
			assertEquals("1 " + ctx.getString(R.string.enabled), main.appsEnabledView.getText().toString());
		}
	}

	@Test
	public void settingsAppsItemNeedsAccessThenFollowsChooser() {
		ActivityController<Preferences> pc = Robolectric.buildActivity(Preferences.class).setup();
		Preferences p = pc.get();
		ShadowActivity sp = shadowOf(p);
		// Without access, the tap stores prefAppsEnabled as false and leaves the item unchecked.
		clickAppsItem(p);
		assertFalse(p.appsEnabledPref.isChecked());
		assertFalse(prefs.getBoolean("prefAppsEnabled", true));
		grantThroughDialog(pc, 222);
		// 1st: choose an app; 2nd: change nothing, the item and the stored switch stay on.
		for (int visit = 0; visit < 2; visit++) {
			clickAppsItem(p);
			IntentForResult r = chooser(sp.getNextStartedActivityForResult(), 222);
			CustomApps a = open(r.intent).get();
			// Only the first visit changes anything; the second shows that leaving the chooser
			// unchanged still turns the item on.
			if (visit == 0) {
				box(a, P[0]).performClick();
			}
			back(a);
			sp.receiveResult(r.intent, shadowOf(a).getResultCode(), null);
			assertTrue("visit " + visit, p.appsEnabledPref.isChecked());
			assertTrue(prefs.getBoolean("prefAppsEnabled", false));
		}
		// Access lost while an app is chosen: the tap stores false; the chooser's Back without a
		// change stores the chosen apps again.
		Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners", "");
		// This tap writes false at once, before any chooser result comes back.
		clickAppsItem(p);
		assertFalse(prefs.getBoolean("prefAppsEnabled", true));
		// This time the helper's chooser request is used: it is the one started on resume, with
		// code 222.
		IntentForResult r = grantThroughDialog(pc, 222);
		CustomApps a = open(r.intent).get();
		back(a);
		sp.receiveResult(r.intent, shadowOf(a).getResultCode(), null);
		assertTrue(p.appsEnabledPref.isChecked());
		// The P[0] row chosen in visit 0 is still stored, and the count and switch are written
		// again to match it.
		assertStored(1);
		// A fresh MainActivity reads the stored state and shows its box checked.
		assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().appsCheck.isChecked());
	}

	@Test
	public void chooserListsStoresSearchesAndSelects() {
		// The unlock flag is set beforehand, so the limit on selections takes no part in this
		// test.
		prefs.edit().putBoolean("hasRatedToUnlock", true).commit();
		CustomApps a = open(null).get();
		assertTrue(listed(a).containsAll(Arrays.asList(P)));
		View row = row(a, P[1]);
		assertEquals("Zeta 1", ((TextView) row.findViewById(R.id.app_label)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
		CheckBox cb = (CheckBox) row.findViewById(R.id.app_check);
		assertFalse(cb.isChecked());
		// One tap writes a row at once, as label and package, for example "Zeta 1/test.zeta.b".
		cb.performClick();
		assertEquals(Arrays.asList("Zeta 1/" + P[1]), rows());
		assertStored(1);
		cb.performClick();
		assertStored(0);
		// The search field is still empty, so only a toast results.
		a.searchButton.performClick();
		assertEquals(ctx.getString(R.string.enter_something), ShadowToast.getTextOfLatestToast());
		// Select all while a search runs takes the whole list still shown.
		int shown = listed(a).size();
		a.searchEdit.setText("omega");
		a.searchButton.performClick();
		// No idle() has run since the search, so its result is still queued and select all stores
		// every app the adapter lists.
		a.selectAllButton.performClick();
		assertStored(shown);
		a.deselectAllButton.performClick();
		// Once the queue runs, the "omega" filter applies and leaves only P[4].
		idle();
		assertEquals(Arrays.asList(P[4]), listed(a));
		// Matching ignores case: "zETA" finds all four Zeta labels.
		a.searchEdit.setText("zETA");
		a.searchButton.performClick();
		idle();
		assertEquals(4, listed(a).size());
		assertTrue(listed(a).containsAll(Arrays.asList(P).subList(0, 4)));
		a.selectAllButton.performClick();
		assertStored(4);
		assertTrue(box(a, P[3]).isChecked());
		a.deselectAllButton.performClick();
		assertStored(0);
		assertFalse(box(a, P[3]).isChecked());
		// The first Back clears the search and lists every app again; only the second one
		// finishes, with RESULT_OK.
		back(a);
		assertTrue(listed(a).contains(P[4]));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void fourthAppNeedsTheUsersYes() {
		ActivityController<CustomApps> c = open(null);
		CustomApps a = c.get();
		for (int i = 0; i < 3; i++) {
			box(a, P[i]).performClick();
		}
		// Unselecting and reselecting P[0] keeps the count at three, so the fourth box is the
		// first one over the limit.
		box(a, P[0]).performClick();
		box(a, P[0]).performClick();
		CheckBox fourth = box(a, P[3]);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the unlock dialog's Yes cannot lead anywhere.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Neither No nor Yes checks the box, starts an activity or sets the flag; the count stays
		// at three.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			fourth.performClick();
			assertFalse(fourth.isChecked());
			unlockDialog().getButton(button).performClick();
			idle();
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(prefs.getBoolean("hasRatedToUnlock", false));
		}
		assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
		assertStored(3);
		// Once Wi-Fi is connected, Yes opens the store page of this app and sets hasRatedToUnlock.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		fourth.performClick();
		unlockDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=" + ctx.getPackageName()));
		assertTrue(prefs.getBoolean("hasRatedToUnlock", false));
		// After the pause and resume, the same fourth tap is accepted and stored.
		c.pause().resume();
		fourth.performClick();
		assertTrue(fourth.isChecked());
		assertStored(4);
	}

	@Test
	public void limitHoldsAcrossVisitsAndForSelectAll() {
		CustomApps a = open(null).get();
		box(a, P[0]).performClick();
		box(a, P[1]).performClick();
		// The search leaves four Zeta apps in the list, two of them selected, so select all would
		// go past three and brings up the unlock dialog.
		a.searchEdit.setText("zeta");
		a.searchButton.performClick();
		idle();
		a.selectAllButton.performClick();
		unlockDialog().dismiss();
		// The first Back leaves the search; the second finishes the chooser.
		back(a);
		back(a);
		CustomApps b = open(null).get();
		// The test expects three apps stored after the refused select all: P[0], P[1] and one of
		// P[2] or P[3]. A new chooser lists them first.
		List<String> first = listed(b).subList(0, 3);
		assertTrue(first.containsAll(Arrays.asList(P[0], P[1])) && (first.contains(P[2]) || first.contains(P[3])));
		// The fourth box is whichever Zeta app was left out, for example P[3] when P[2] is among
		// the first three.
		CheckBox fourth = box(b, first.contains(P[2]) ? P[3] : P[2]);
		fourth.performClick();
		assertFalse(fourth.isChecked());
		unlockDialog().dismiss();
		// Select all is refused too, once three are stored, and the count stays at three.
		b.selectAllButton.performClick();
		unlockDialog();
		assertStored(3);
		assertFalse(prefs.getBoolean("hasRatedToUnlock", false));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The access dialog must be the latest one when this is called. Yes opens the
	 * notification-listener settings with a toast; naming NLService in the secure setting grants
	 * access, and pause and resume then let the activity start the chooser.
	 */
	IntentForResult grantThroughDialog(ActivityController<? extends Activity> c, int code) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.accessibility), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
		assertEquals(ctx.getString(R.string.scroll_to_find), ShadowToast.getTextOfLatestToast());
		Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
			new ComponentName(ctx, NLService.class).flattenToString());
		c.pause().resume();
		return chooser(shadowOf(c.get()).getNextStartedActivityForResult(), code);
	}

	/**
	 * idle() runs first, because the dialog may still be waiting in the looper.
	 */
	static AlertDialog unlockDialog() {
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Unlock", shadowOf(d).getTitle().toString());
		return d;
	}

	static IntentForResult chooser(IntentForResult r, int code) {
		assertEquals(CustomApps.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(code, r.requestCode);
		return r;
	}

	/**
	 * Finds the adapter index of appsEnabledPref by identity and clicks a freshly built view at
	 * that index; idle() on both sides lets the screen finish and react.
	 */
	static void clickAppsItem(Preferences p) {
		idle();
		ListView lv = p.getListView();
		int i = 0;
		while (lv.getAdapter().getItem(i) != p.appsEnabledPref) {
			i++;
		}
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle();
	}

	static ActivityController<CustomApps> open(Intent in) {
		ActivityController<CustomApps> c = Robolectric.buildActivity(CustomApps.class, in).setup();
		idle();
		return c;
	}

	static void back(CustomApps a) {
		// The key is sent straight to onKeyDown, so the chooser's own Back handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static List<String> listed(CustomApps a) {
		List<String> l = new ArrayList<>();
		ListAdapter ad = a.appListView.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			l.add(((AppInfo) ad.getItem(i)).getPackageName());
		}
		return l;
	}

	/**
	 * Builds a new row view with no view to reuse, so clicks go to a box bound to that package.
	 */
	static View row(CustomApps a, String pkg) {
		int i = listed(a).indexOf(pkg);
		return a.appListView.getAdapter().getView(i, null, a.appListView);
	}

	static CheckBox box(CustomApps a, String pkg) {
		return (CheckBox) row(a, pkg).findViewById(R.id.app_check);
	}

	/**
	 * Columns 1 and 2 of each selected row give "label/package".
	 */
	List<String> rows() {
		AppDatabase db = new AppDatabase(ctx);
		db.open();
		Cursor c = db.getSelectedApps();
		List<String> l = new ArrayList<>();
		while (c.moveToNext()) {
			l.add(c.getString(1) + "/" + c.getString(2));
		}
		c.close();
		db.close();
		return l;
	}

	/**
	 * Checks that the table, the stored count and the switch agree. The switch's default is the
	 * opposite of what is expected (count 2: expect true, default false), so a missing key fails
	 * the check.
	 */
	void assertStored(int count) {
		assertEquals(count, rows().size());
		assertEquals(count, prefs.getInt("prefAppsCount", -1));
		assertEquals(count > 0, prefs.getBoolean("prefAppsEnabled", count == 0));
	}
}
