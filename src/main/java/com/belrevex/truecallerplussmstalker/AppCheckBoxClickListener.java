/*
 * Handles a tap on an app's check box in the chooser list. Once three selections are counted and
 * the user has not rated, further checks are blocked behind a rating prompt. Otherwise the app's
 * package is stored in or removed from the selected-apps database. Afterwards the stored count of
 * selected apps and the apps-enabled flag are rewritten. The selection counter lives on the owning
 * screen and is mirrored to "prefSelectionCounter" after each change.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.AppInfo;

class AppCheckBoxClickListener implements View.OnClickListener {

	final CustomApps.AppListAdapter adapter;

	AppCheckBoxClickListener(CustomApps.AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Both bulk buttons become usable after any single change, whether a check or an uncheck.
		adapter.apps.selectAllButton.setEnabled(true);
		adapter.apps.deselectAllButton.setEnabled(true);
		
		CheckBox cb = (CheckBox) v;
		AppInfo app = (AppInfo) cb.getTag();

		if (cb.isChecked()) {
			// Worked: at counter 0, 1 and 2 a check goes through and the counter rises, reaching
			// 3. At 3, without a rating, the check is undone, the unchanged counter is saved, and
			// the dialog is shown.
			if (adapter.apps.selectionCounter > 2 && !adapter.apps.hasRated) {
				cb.setChecked(false);
				SharedPreferences.Editor counterEditor = PreferenceManager.getDefaultSharedPreferences(adapter.apps.getApplicationContext()).edit();
				counterEditor.putInt("prefSelectionCounter", adapter.apps.selectionCounter);
				counterEditor.commit();
				adapter.apps.showRateDialog();
				return;
			} else {
				// The counter rises on every allowed check, even when the app already has a row.
				adapter.apps.selectionCounter++;
				PreferenceManager.getDefaultSharedPreferences(adapter.apps.getApplicationContext()).edit().putInt("prefSelectionCounter", adapter.apps.selectionCounter).commit();
			}
		}

		// Reached only for an allowed check or for any uncheck.
		app.setSelected(cb.isChecked());

		boolean value = app.isSelected();
		String packageName = app.getPackageName();
		String appName = app.getAppName();

		try {
			AppDatabase dbHelper = new AppDatabase(adapter.apps);
			
			dbHelper.open();
			Cursor c = dbHelper.getSelectedApp(packageName);
			
			if (value) {
				// A row is inserted only when none exists, so repeated checks add no duplicate.
				if (c.getCount() <= 0) {
					dbHelper.insertSelectedApp(appName, packageName);
				}

			} else {
				// Only an app that is actually stored gives its slot back to the counter.
				if (c.getCount() > 0) {
					dbHelper.deleteSelectedApp(packageName);
					adapter.apps.selectionCounter--;
					SharedPreferences.Editor counterEditor = PreferenceManager.getDefaultSharedPreferences(adapter.apps.getApplicationContext()).edit();
					counterEditor.putInt("prefSelectionCounter", adapter.apps.selectionCounter);
					counterEditor.commit();
				}
			}

			// Recounts from the database so that "prefAppsCount" matches the rows; the enabled
			// flag is true only when that count is above zero.
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(adapter.apps.getApplicationContext()).edit();
			AppDatabase db = new AppDatabase(adapter.apps);
			db.open();
			Cursor d = db.getSelectedApps();
			int numAppsSelected = d.getCount();
			d.close();
			prefs.putInt("prefAppsCount", numAppsSelected);
			prefs.putBoolean("prefAppsEnabled", numAppsSelected > 0);
			prefs.commit();
			db.close();

			c.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
