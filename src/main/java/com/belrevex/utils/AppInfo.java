package com.belrevex.utils;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app chooser: its package, label, icon and whether it is selected for
 * announcements.
 */
public class AppInfo {
	private final String packageName;
	private final String appName;
	private boolean selected;
	private final Drawable icon;

	public AppInfo(final String packageName, final String appName, final boolean selected, final Drawable icon) {
		this.packageName = packageName;
		this.appName = appName;
		this.selected = selected;
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public Drawable getIcon() {
		return icon;
	}
}
