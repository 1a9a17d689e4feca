// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: a plain view
// that reserves the banner's place in the layouts; loadAd never brings an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
