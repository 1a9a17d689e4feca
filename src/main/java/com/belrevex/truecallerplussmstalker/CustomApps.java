/*
 * Lets the user check installed apps for announcements and keeps the checks in both AppDatabase's
 * selected-apps table and shared preferences. onCreate reads the stored selection counter and
 * rating flag, then starts LoadAppsTask. The search button starts SearchAppsTask with the typed
 * query. Select-all and deselect-all walk appList, updating each AppInfo, the database and the
 * counter, then refresh the adapter. Until hasRated is true, the counter caps how many apps can be
 * checked, and reaching the cap posts the rate dialog. Back either leaves search mode by reloading
 * the list, or saves the totals and finishes with RESULT_OK.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.AppInfo;

import java.util.ArrayList;

/**
 * The app chooser: lists the installed apps, chosen ones first, and stores the checked ones in
 * AppDatabase. Started for a result; back from the whole list returns RESULT_OK.
 */
public class CustomApps extends Activity implements View.OnClickListener {

	Resources resources;
	ArrayList<AppInfo> appList = new ArrayList<>();
	AppListAdapter appAdapter;
	ListView appListView;
	/**
	 * When true, back reloads the full app list and clears the flag instead of leaving the screen.
	 */
	boolean inSearchMode;
	EditText searchEdit;
	Button searchButton;
	Button selectAllButton;
	Button deselectAllButton;
	/**
	 * Apps checked so far, kept as prefSelectionCounter; selectAll adds one per app it checks and
	 * deselectAll subtracts one per stored row it deletes.
	 */
	int selectionCounter;
	/**
	 * Read at create and again on every resume; while it is false, selectAll stops once
	 * selectionCounter is above 2.
	 */
	boolean hasRated;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.custom_apps);

		// The ad is requested at create, so that showAd can display it later, and only if loading
		// has finished by then.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitialAd.loadAd(new AdRequest.Builder().build());

		appListView = (ListView) findViewById(R.id.app_list);
		searchEdit = (EditText) findViewById(R.id.search_apps_edit);
		searchButton = (Button) findViewById(R.id.search_apps_button);
		selectAllButton = (Button) findViewById(R.id.select_all);
		deselectAllButton = (Button) findViewById(R.id.deselect_all);

		searchButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		deselectAllButton.setOnClickListener(this);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		selectionCounter = preferences.getInt("prefSelectionCounter", 0);
		hasRated = preferences.getBoolean("hasRatedToUnlock", false);

		if (preferences.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		loadApps();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// RatePositiveClickListener stores this while the user is away at the store page.
		hasRated = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasRatedToUnlock", false);
	}

	private void loadApps() {
		LoadAppsTask loadTask = new LoadAppsTask(this);
		// execute takes String varargs; a single empty string is passed as the argument.
		String[] temp = {""};
		loadTask.execute(temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_apps_button:
			String query = searchEdit.getText().toString();
			// Only an empty box is rejected; a query made of spaces is still searched.
			if (query.equals("")) {
				Toast.makeText(getApplicationContext(), resources.getString(R.string.enter_something), Toast.LENGTH_SHORT).show();
			} else {
				SearchAppsTask searchTask = new SearchAppsTask(this, query);
				String[] temp = {""};
				searchTask.execute(temp);
			}
			break;
		case R.id.select_all:
			selectAll();
			break;
		case R.id.deselect_all:
			deselectAll();
			break;
		}
	}

	/**
	 * Checks every unselected listed app, up to the same rate-to-unlock limit as
	 * AppCheckBoxClickListener.
	 */
	private void selectAll() {
		boolean limitReached = false;
		try {
			AppDatabase dbHelper = new AppDatabase(this);
			dbHelper.open();
			for (AppInfo app : appList) {
				if (app.isSelected()) {
					continue;
				}
				// Example without rating: from a counter of 0, three apps get checked (0→1, 1→2,
				// 2→3); at 3 the fourth app stays unchecked and the rate dialog follows.
				if (selectionCounter > 2 && !hasRated) {
					limitReached = true;
					break;
				}
				selectionCounter++;
				app.setSelected(true);
				// A row is inserted only when none exists for the package, because the table has
				// no unique constraint to stop duplicates.
				Cursor c = dbHelper.getSelectedApp(app.getPackageName());
				if (c.getCount() <= 0) {
					dbHelper.insertSelectedApp(app.getAppName(), app.getPackageName());
				}
				c.close();
			}
			// Written once after the loop, so the stored counter and app count match what was
			// checked.
			saveSelection(dbHelper);
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
		// Shown after the refresh, so apps checked before the limit already appear checked.
		if (limitReached) {
			showRateDialog();
		}
	}

	/** Unchecks and removes every selected listed app. */
	private void deselectAll() {
		try {
			AppDatabase dbHelper = new AppDatabase(this);
			dbHelper.open();
			for (AppInfo app : appList) {
				if (!app.isSelected()) {
					continue;
				}
				app.setSelected(false);
				Cursor c = dbHelper.getSelectedApp(app.getPackageName());
				// The counter drops only when a stored row is deleted, so an app checked only in
				// memory leaves it unchanged.
				if (c.getCount() > 0) {
					dbHelper.deleteSelectedApp(app.getPackageName());
					selectionCounter--;
				}
				c.close();
			}
			saveSelection(dbHelper);
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
	}

	/** Stores the counter and the number of selected apps, as AppCheckBoxClickListener does. */
	private void saveSelection(AppDatabase dbHelper) {
		// Counts every stored row, not only the apps in the current list, so a filtered search
		// list still saves the full total.
		Cursor d = dbHelper.getSelectedApps();
		int numAppsSelected = d.getCount();
		d.close();
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		prefs.putInt("prefSelectionCounter", selectionCounter);
		prefs.putInt("prefAppsCount", numAppsSelected);
		// The switch is on exactly when at least one app is stored; Preferences copies it into its
		// check box after RESULT_OK.
		prefs.putBoolean("prefAppsEnabled", numAppsSelected > 0);
		prefs.commit();
	}

	/** Shows the Unlock dialog. */
	void showRateDialog() {
		// runOnUiThread puts the dialog on the main thread even when this is called from another
		// thread.
		runOnUiThread(new RateDialogRunnable(this));
	}

	void showAd() {
		if (interstitialAd != null && interstitialAd.isLoaded())
			interstitialAd.show();
	}

	/**
	 * False when there is no active network or when it is not connected.
	 */
	boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inSearchMode) {
				loadApps();
				inSearchMode = false;
			} else {
				// The callers read the stored switch and count: make them true to the chosen apps
				// even when nothing was changed here.
				AppDatabase dbHelper = new AppDatabase(this);
				dbHelper.open();
				saveSelection(dbHelper);
				dbHelper.close();
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Rows of the app list: icon, name and a check box tagged with its AppInfo. */
	class AppListAdapter extends ArrayAdapter<AppInfo> {

		final CustomApps apps;
		final int layout;

		AppListAdapter(CustomApps apps, int layout, ArrayList<AppInfo> list) {
			super(apps, layout, list);
			this.apps = apps;
			this.layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Recycled rows are reused as they are; a row is inflated only when none is passed in.
			if (row == null) {
				row = apps.getLayoutInflater().inflate(layout, parent, false);
			}
			AppInfo app = getItem(position);
			((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
			((TextView) row.findViewById(R.id.app_label)).setText(app.getAppName());
			CheckBox check = (CheckBox) row.findViewById(R.id.app_check);
			// The tag lets AppCheckBoxClickListener find the clicked box's AppInfo. The checked
			// state is set from the model, so a recycled row never keeps its previous app's state.
			check.setTag(app);
			check.setChecked(app.isSelected());
			check.setOnClickListener(new AppCheckBoxClickListener(this));
			return row;
		}
	}
}
