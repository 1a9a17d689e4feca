/*
 * Launches MainActivity under Robolectric and prints its window as text. The view tree is walked
 * depth-first and invisible branches are skipped: a check box prints as a "[x]" or "[ ]" mark plus
 * its label, a text view with text prints that text, and other groups are walked into.
 */
package com.belrevex.truecallerplussmstalker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches MainActivity under Robolectric and prints what its window shows.
 * Run it with `mvn -q test -Dtest=LaunchMain`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {

	@Test
	public void launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// CheckBox is tested before TextView because a CheckBox is also a TextView and would
		// otherwise print without its mark.
		if (view instanceof CheckBox) {
			CheckBox box = (CheckBox) view;
			System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
