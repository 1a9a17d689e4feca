/*
 * Item-click listener set on the search results list; it holds the search task but does nothing
 * when a row is tapped.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.widget.AdapterView;

class SearchAppsItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchAppsTask task;
	
	SearchAppsItemClickListener(SearchAppsTask task) {
		this.task = task;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}
	
}
