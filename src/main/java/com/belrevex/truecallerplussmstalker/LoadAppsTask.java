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

class LoadAppsTask extends AsyncTask<String, Void, ArrayList<AppInfo>> {

	ProgressDialog progressDialog;
	final CustomApps apps;
	AppDatabase dbHelper;

	LoadAppsTask(CustomApps apps) {
		super();
		this.apps = apps;
		dbHelper = new AppDatabase(apps);
	}

	@Override
	protected ArrayList<AppInfo> doInBackground(String... params) {
		return loadApps(params);
	}

	@Override
	protected void onPostExecute(ArrayList<AppInfo> result) {
		showApps(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(apps, apps.getResources().getString(R.string.loading_apps), apps.getResources().getString(R.string.just_a_moment), true);
		progressDialog.setCancelable(true);
	}

	protected ArrayList<AppInfo> loadApps(String... params) {
		// Built apart and handed to the screen in showApps: the shown list is read on the UI thread.
		ArrayList<AppInfo> appList = new ArrayList<>();

		try {
			dbHelper.open();

			PackageManager pManager = apps.getPackageManager();
			List<PackageInfo> packageInfos = apps.getPackageManager().getInstalledPackages(0);

			Cursor c = null;

			// Iterate over packageInfos
			for (int i = 0; i < packageInfos.size(); i++) {

				// get packageInfo object
				PackageInfo packageInfo = packageInfos.get(i);

				// get icon and name
				Drawable drawable = pManager.getApplicationIcon(packageInfo.applicationInfo);
				String applicationName = packageInfo.applicationInfo.loadLabel(pManager).toString();

				// check if package is selected previously
				String packageName = packageInfo.applicationInfo.packageName;

				c = dbHelper.getSelectedApp(packageName);

				boolean isSelected = c.getCount() > 0;
				c.close();

				// Create an AppInfo object
				AppInfo appInfo = new AppInfo(packageName, applicationName, isSelected, drawable);

				// add selected package objects to top
				if (appInfo.isSelected()) {
					appList.add(0, appInfo);
				} else {
					appList.add(appInfo);
				}
			}

			dbHelper.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appList;
	}

	protected void showApps(ArrayList<AppInfo> result) {
		super.onPostExecute(result);
		progressDialog.dismiss();

		// Set app list to the listView
		if (result != null) {
			apps.appList = result;
			apps.appAdapter = apps.new AppListAdapter(apps, R.layout.app_item_info, result);
			apps.appListView.setAdapter(apps.appAdapter);

			// Set item click listener
			apps.appListView.setOnItemClickListener(new LoadAppsItemClickListener(this));
		}
	}
}
