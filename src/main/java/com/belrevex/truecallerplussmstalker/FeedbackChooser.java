/*
 * Links screen: four text entries and two buttons open web or store pages through ACTION_VIEW, and
 * the feature-request entry replaces this screen with Feedback. Setup mirrors Feedback: a banner
 * loads on create, an interstitial is loaded once and shown on each resume after it has loaded,
 * and the keep-screen-on preference is applied.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class FeedbackChooser extends Activity implements OnClickListener {

	TextView rateView,requestFeatureView,topAppsView,goProView;
	 Button facebookButton,twitterButton;
	 Resources resources;
	 private InterstitialAd interstitialAd;

     @SuppressLint("NewApi")
     @Override
     public void onCreate(Bundle savedInstanceState) {
         // requestWindowFeature has to come before setContentView, so it runs first.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         super.onCreate(savedInstanceState);
         
         resources=getResources();
         setContentView(R.layout.feedback);
         
         AdView mAdView = (AdView) findViewById(R.id.ad);
     	 AdRequest adRequest = new AdRequest.Builder().build();
     	 mAdView.loadAd(adRequest);
        
         interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

	    AdRequest ad = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(ad);
         
         rateView = (TextView) findViewById(R.id.rate);
         requestFeatureView = (TextView) findViewById(R.id.request_feature);
         topAppsView = (TextView) findViewById(R.id.top_apps);
         goProView = (TextView) findViewById(R.id.go_pro);
         facebookButton = (Button) findViewById(R.id.facebook);
         twitterButton = (Button) findViewById(R.id.twitter);
         
         facebookButton.setOnClickListener(this);
         twitterButton.setOnClickListener(this);
         rateView.setOnClickListener(this);
         requestFeatureView.setOnClickListener(this);
         topAppsView.setOnClickListener(this);
         goProView.setOnClickListener(this);
         
         
         
         SharedPreferences preference = PreferenceManager
 				.getDefaultSharedPreferences(FeedbackChooser.this);

 		// Keep-screen-on counts as true when it has never been saved.
 		if (preference.getBoolean("prefKeepScreenOn", true)) {
 			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		}
     }
     
     @Override
     protected void onResume() {
    	 super.onResume();
    	 showAd();
     }
     
     private void showAd(){
	    	// Shows the interstitial only after its load has finished; an unfinished load shows
	    	// nothing.
	    	if(interstitialAd!=null&&interstitialAd.isLoaded())
	    		interstitialAd.show();
	    }
     
     @Override
 	public void onClick(View v) {
 		// Each view registered in onCreate has a case; any other id is ignored.
 		switch(v.getId()){
 		case R.id.facebook:
 			// The system picks the app or browser that opens each URL.
 			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplestudio")));
 			break;
 		case R.id.twitter:
 			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestudio")));
 			break;	
 		case R.id.top_apps:
 			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
 			break;
 		case R.id.rate:
 			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.reader")));
 			break;
 		case R.id.request_feature:
 			// This screen finishes after starting Feedback, so back from Feedback skips it and
 			// returns to the screen beneath.
 			startActivity(new Intent(this, Feedback.class));
 			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
 			finish();
 			break;
 		case R.id.go_pro:
 			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.example.readerpro")));
 			break;
 		}	
 	}
     
     @Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {

 		// Back plays the slide-to-the-right animation and finishes this screen without showing an
 		// interstitial.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			
 			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
 			finish();
 			
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
