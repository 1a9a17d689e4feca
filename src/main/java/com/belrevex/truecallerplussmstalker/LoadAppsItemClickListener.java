/*
 * Item-click listener set on the loaded app list; it holds the loading task but does nothing when
 * a row is tapped.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.AdapterView;

class LoadAppsItemClickListener implements AdapterView.OnItemClickListener {

	final LoadAppsTask task;

	LoadAppsItemClickListener(LoadAppsTask task) {
		this.task = task;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {}
}
