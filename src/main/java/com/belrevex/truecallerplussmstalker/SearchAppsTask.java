/*
 * Filters installed apps by name in the background for the app chooser. A cancelable progress
 * dialog appears first. Each installed package is then read with its icon and label, marked
 * selected when the database has a row for it, and kept when its label contains the query,
 * ignoring case. Back on the UI thread, the results replace the screen's list and adapter and
 * switch the screen into search mode. The database helper is created in the constructor and opened
 * and closed inside the search.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.belrevex.utils.AppDatabase;
import com.belrevex.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SearchAppsTask extends AsyncTask<String, Void, ArrayList<AppInfo>> {

	final CustomApps apps;
	/**
	 * Matching uses this constructor value; the params passed to execute are not read.
	 */
	final String query;
	ProgressDialog progressDialog;
	AppDatabase dbHelper;
	
	SearchAppsTask(CustomApps apps, String query) {
		super();
		this.apps = apps;
		this.query = query;
		dbHelper = new AppDatabase(apps);
	}
	
	@Override
	protected ArrayList<AppInfo> doInBackground(String... params) {
		return searchApps(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList<AppInfo> result) {
		showResults(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(apps, apps.getResources().getString(R.string.searching), apps.getResources().getString(R.string.just_a_moment), true);
		// Being cancelable lets Back close the dialog, but the search keeps running.
		progressDialog.setCancelable(true);
	}
	
	protected ArrayList<AppInfo> searchApps(String... params) {
		// Built apart and handed to the screen in showResults: the shown list is read on the UI thread.
		ArrayList<AppInfo> appList = new ArrayList<>();
		try {
			dbHelper.open();

			PackageManager pManager = apps.getPackageManager();
			List<PackageInfo> packageInfos = apps.getPackageManager().getInstalledPackages(0);

			Cursor c = null;

			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo  = packageInfos.get(i);
				// Icon loading and the database lookup happen for every package before the name
				// test, so the cost grows with all installed apps, not just the matches.
				Drawable drawable = pManager.getApplicationIcon(packageInfo.applicationInfo);
				String applicationName = packageInfo.applicationInfo.loadLabel(pManager).toString();
				String packageName = packageInfo.applicationInfo.packageName;

				c = dbHelper.getSelectedApp(packageName);
				boolean isSelected = c.getCount() > 0;
				// Closing each cursor inside the loop keeps only one open at a time.
				c.close();
				AppInfo appInfo = new AppInfo(packageName, applicationName, isSelected, drawable);
				// Worked: query "Mail" against label "Mailbox" lowers to "mail" and "mailbox",
				// which matches. An empty query matches every app.
				if (appInfo.getAppName().toLowerCase(Locale.getDefault()).contains((query.toLowerCase(Locale.getDefault())))) {
					// Selected matches go to the front, so they show first, in reverse order of
					// the scan.
					if (appInfo.isSelected()) {
						appList.add(0, appInfo);
					} else {
						appList.add(appInfo);
					}
				}
			}

			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appList;
	}
	
	protected void showResults(ArrayList<AppInfo> result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the null check, so it closes in every case.
		progressDialog.dismiss();

		if (result != null) {
			// Marks the screen as showing search results before its list and adapter are swapped.
			apps.inSearchMode = true;
			apps.appList = result;
			apps.appAdapter = apps.new AppListAdapter(apps, R.layout.app_item_info, result);
			apps.appListView.setAdapter(apps.appAdapter);
			apps.appListView.setOnItemClickListener(new SearchAppsItemClickListener(this));
		}

	}
	
}
