// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: an empty view
// group, so like a banner with no ad loaded it takes no room; loadAd never brings an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
