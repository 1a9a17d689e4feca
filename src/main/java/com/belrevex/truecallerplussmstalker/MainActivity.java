/*
 * Home screen with three checkboxes, promotional links and an options menu, whose state comes from
 * the default SharedPreferences. onCreate restores the checkboxes from prefPhoneEnabled,
 * prefSmsEnabled and prefAppsEnabled, the last only while NLService is an enabled notification
 * listener. It also starts BackgroundReaderService when phone or SMS reading is on, may hand over
 * to UnlockApp, installs a launcher shortcut once, and counts launches toward a rate prompt. The
 * apps checkbox opens CustomApps with request code 1234 or asks for notification access.
 * onActivityResult then refreshes the checkbox and the enabled-app count from the preferences.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belrevex.utils.BackgroundReaderService;
import com.belrevex.utils.NLService;

public class MainActivity extends Activity implements OnClickListener{

	/**
	 * Pairs with the registerReceiver call at the end of onCreate. That call runs even when
	 * launchUnlockScreen has already called finish().
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(notificationReceiver);
	}
	
	TextView settingsView,trueCallAssistantView,phoneTrackerView,callRecorderView,irisView;
	CheckBox phoneCheck,smsCheck,appsCheck;
	TextView topAppsView,appsEnabledView,statsView;
	Resources resources;
	/**
	 * When true, the next onResume that finds notification access enabled opens CustomApps. It is
	 * cleared on create, after that use, and on back.
	 */
	boolean awaitingAccessibility;
	/**
	 * Copy of the stored launch counter that checkRateReminder reads and increments.
	 */
	int rateCounter;
	private InterstitialAd interstitialAd;
	private NotificationReceiver notificationReceiver;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AdView mAdView = (AdView) findViewById(R.id.ad);
    	 AdRequest adRequest = new AdRequest.Builder().build();
    	 mAdView.loadAd(adRequest);
		

	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

	    AdRequest ad = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(ad);
	    
	   
		resources = getResources();
		awaitingAccessibility=false;
		
		settingsView=(TextView)findViewById(R.id.settings);
		trueCallAssistantView=(TextView)findViewById(R.id.true_call_assistant);
		phoneTrackerView=(TextView)findViewById(R.id.mobile_phone_tracker);
		callRecorderView=(TextView)findViewById(R.id.call_recorder);
		irisView=(TextView)findViewById(R.id.iris);
		topAppsView=(TextView)findViewById(R.id.top_apps);
		appsEnabledView=(TextView)findViewById(R.id.apps_enabled);
		phoneCheck=(CheckBox)findViewById(R.id.phone_check);
		smsCheck=(CheckBox)findViewById(R.id.sms_check);
		appsCheck=(CheckBox)findViewById(R.id.apps_check);
		statsView=(TextView)findViewById(R.id.stats);
		
		phoneCheck.setOnClickListener(this);
		smsCheck.setOnClickListener(this);
		appsCheck.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		trueCallAssistantView.setOnClickListener(this);
		phoneTrackerView.setOnClickListener(this);
		callRecorderView.setOnClickListener(this);
		irisView.setOnClickListener(this);
		topAppsView.setOnClickListener(this);
		
		 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
         // The count label appears only while notification access is on; for example, a count of 3
         // shows "3 " followed by the enabled string.
         int count = preferences.getInt("prefAppsCount", 0);
         
         if(count>0&&isNotificationListenerEnabled(getApplicationContext())){
	           	appsEnabledView.setVisibility(View.VISIBLE);
	           	appsEnabledView.setText(String.valueOf(count)+" "+resources.getString(R.string.enabled));
	         }
         
		boolean phoneEnabled = preferences.getBoolean("prefPhoneEnabled", false);
        boolean smsEnabled = preferences.getBoolean("prefSmsEnabled", false);
        boolean appsEnabled = preferences.getBoolean("prefAppsEnabled", false);
        
       // Launches carrying the fromNoti extra show the interstitial and the four announcement
       // totals, each of which defaults to 0.
       if(getIntent().hasExtra("fromNoti")){
    	   showAd();
    	    statsView.setVisibility(View.VISIBLE);
    		String stats = resources.getString(R.string.has_announced)+":\n"+preferences.getInt("prefTotalPhoneNoti", 0)+" "+resources.getString(R.string.just_caller_ids)+"\n"
    	    				+preferences.getInt("prefTotalSmsNoti", 0)+" "+resources.getString(R.string.just_sms)+"\n"
    	    				+preferences.getInt("prefTotalAppNoti", 0)+" "+resources.getString(R.string.notifications)+"\n"
    	    				+preferences.getInt("prefTotalToastNoti", 0)+" "+resources.getString(R.string.toast);
    	    statsView.setText(stats);
       }
       
        if(phoneEnabled){
        	phoneCheck.setChecked(true);
        }else{
        	phoneCheck.setChecked(false);
        }
        
        if(smsEnabled){
        	smsCheck.setChecked(true);
        }else{
        	smsCheck.setChecked(false);
        }
        
        // Both the saved preference and live listener access are required, so revoked access shows
        // the box unchecked even when the preference is true.
        if(appsEnabled&&isNotificationListenerEnabled(this)){
        	appsCheck.setChecked(true);
        }else{
        	appsCheck.setChecked(false);
        }
        
        // The reader service starts when either phone or SMS reading is enabled; a
        // SecurityException is only printed and setup continues.
        if(phoneEnabled||smsEnabled){
         	try{
         		startService(new Intent(MainActivity.this, BackgroundReaderService.class));
         		}catch(SecurityException e){
         			e.printStackTrace();
         		}
         }
        
        if(preferences.getBoolean("prefKeepScreenOn", true)){
 			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		}
        
        // When the lock is on and the launch lacks the unlocked extra, control passes to
        // UnlockApp. finish() does not return early, so the rest of onCreate still runs.
        if(preferences.getBoolean("prefLockApp", false)&&!getIntent().hasExtra("unlocked")){
     		launchUnlockScreen();
     	}
        
        createShortcutIfNeeded();
        checkRateReminder();
       
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belrevex.utils.NOTIFICATION_LISTENER_EXAMPLE");
        registerReceiver(notificationReceiver, filter);
	}
	
	private void showAd(){
    	if(interstitialAd!=null&&interstitialAd.isLoaded())
    		interstitialAd.show();
    }
	
	class NotificationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
	
	/**
	 * Reads the secure setting listing enabled notification listeners as flattened component
	 * names, and tests whether it contains this app's NLService name. A missing setting gives
	 * false. Being static, it can be used with any Context.
	 */
	public static boolean isNotificationListenerEnabled(Context ctx) {
		  ComponentName cn = new ComponentName(ctx, NLService.class);
		   String flat = Settings.Secure.getString(ctx.getContentResolver(), "enabled_notification_listeners");
		   return flat != null && flat.contains(cn.flattenToString());
		}
	  
	private void launchUnlockScreen(){
		
			startActivity(new Intent(MainActivity.this, UnlockApp.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		
	}
	
	/**
	 * prefInstallShortcut defaults to true, and createShortcut sets it to false, so the shortcut
	 * broadcast goes out only once unless the preference is reset.
	 */
	private void createShortcutIfNeeded(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean createShortcut = preferences.getBoolean("prefInstallShortcut", true);
		
		if(createShortcut){
			createShortcut();
		}
	}
	
	/**
	 * Sends the launcher's install-shortcut broadcast with the app name and icon, and a target
	 * intent that opens MainActivity. The "duplicate" extra is set to false. The preference is
	 * committed synchronously so the next launch sees it.
	 */
	public void createShortcut() {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
						getApplicationContext(), 
						R.drawable.ic_launcher));
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), MainActivity.class));
		sendBroadcast(shortcutintent);
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putBoolean("prefInstallShortcut", false);
		editor.commit();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // Completes the access flow: once the user has granted access, the box is ticked and
        // CustomApps opens with the same request code as a direct click, and the flag is cleared
        // so this happens only once.
        if(awaitingAccessibility&&isNotificationListenerEnabled(this)){
        	appsCheck.setChecked(true);
        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			startActivityForResult(new Intent(getApplicationContext(), CustomApps.class), 1234);
        	awaitingAccessibility=false;
        }
        
    }
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows a loaded interstitial, hides the stats panel and drops any pending access
		// flow before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAd();
			statsView.setVisibility(View.GONE);
			awaitingAccessibility=false;
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.settings:
			startActivity(new Intent(this, Preferences.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.apps_check:
			// Without listener access, the box is put back to unchecked and the access dialog
			// explains why; with access, CustomApps opens and its result arrives in
			// onActivityResult.
			if(!isNotificationListenerEnabled(this))
			{
				appsCheck.setChecked(false);
				showAccessibilityDialog();
			}else{
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				startActivityForResult(new Intent(getApplicationContext(), CustomApps.class), 1234);
			}
			break;
		case R.id.phone_check:
			// The phone and SMS boxes are reset to unchecked right after their notice dialog is
			// shown, so clicking them never leaves them ticked.
			showPhoneNoticeDialog();
			phoneCheck.setChecked(false);
			
			break;
		case R.id.sms_check:
			showSmsNoticeDialog();
			smsCheck.setChecked(false);
			break;
		case R.id.true_call_assistant:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.firstapp")));
			break;
		case R.id.mobile_phone_tracker:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.secondapp")));
			break;
		case R.id.call_recorder:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.thirdapp")));
			break;
		case R.id.iris:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.fourthapp")));
			break;
		case R.id.top_apps:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
			break;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only an OK result from CustomApps (code 1234) is handled. The box and label are reread
		// from the preferences, and a count of 0 hides the label.
		if(requestCode == 1234){
			if(resultCode == RESULT_OK){
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	            appsCheck.setChecked(preferences.getBoolean("prefAppsEnabled", false));
	            int count = preferences.getInt("prefAppsCount", 0);
	            
	            if(count>0){
	            	appsEnabledView.setVisibility(View.VISIBLE);
	            	appsEnabledView.setText(String.valueOf(count)+" "+resources.getString(R.string.enabled));
	            }
	            else
	            	appsEnabledView.setVisibility(View.GONE);
			}
		}
	}
	
	
	@SuppressLint("NewApi") 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Item ids 1, 3, 4, 5 and 6 must match the cases in onOptionsItemSelected; there is no
		// item with id 2.
		MenuItem settings = menu.add(0, 1, 0, resources.getString(R.string.settings_lcaps));
		MenuItem pro = menu.add(0, 3, 0, resources.getString(R.string.go_pro));
		MenuItem feedback = menu.add(0, 4, 0, resources.getString(R.string.request_feature));
		MenuItem rate = menu.add(0, 5, 0, resources.getString(R.string.rate_app));
		MenuItem topApps = menu.add(0, 6, 0, resources.getString(R.string.more_apps));
	
		settings.setIcon(R.drawable.preferences);
		pro.setIcon(R.drawable.pro);
		feedback.setIcon(R.drawable.request_feature);
		rate.setIcon(R.drawable.rate);
		topApps.setIcon(android.R.drawable.star_big_on);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the ids handled below. Settings finishes this screen, while the
		// feedback item keeps it on the stack so back returns here.
		super.onOptionsItemSelected(item);
		int item_id = item.getItemId();
		boolean state = false;
		switch (item_id) {

		case 1:
			startActivity(new Intent(this, Preferences.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			state = true;
			break;
		case 3:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.example.readerpro")));
			state=true;
			break;
		case 4:
			startActivity(new Intent(this, FeedbackChooser.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			state = true;	
			break;
		case 5:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.example.reader")));
			state = true;
			break;	
		case 6:
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
			state = true;
			break;	
		}
		return state;
	}

	private void showAccessibilityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.accessibility));
		builder.setMessage(getResources().getString(R.string.enable_acc));
		builder.setPositiveButton(getResources().getString(R.string.ok), new NotificationAccessClickListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new MainDismissListener(this));
		builder.show();
	}
	
	/**
	 * Each launch that does not prompt stores the counter plus one. Starting from 0, the sixth
	 * launch reads 5 and, if the network is up, shows the dialog without incrementing. Offline
	 * launches keep counting up, for example to 6 and then 7, and the prompt appears on the first
	 * connected launch after that.
	 */
	private void checkRateReminder(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		rateCounter = preferences.getInt("prefRateCounter", 0);
				
		if(rateCounter>=5&&isNetworkConnected()){
			showRateDialog();
		}else{
			preferences.edit().putInt("prefRateCounter", ++rateCounter).commit();
		}
	}
	
	private void showRateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.please_rate));
		builder.setMessage(resources.getString(R.string.hello_rate));
		builder.setPositiveButton(resources.getString(R.string.yes_why), new RateYesListener(this));
		builder.setNegativeButton(resources.getString(R.string.no_later), new ResetRateCounterListener(this));
		builder.show();
	}
	
	/**
	 * A null active network counts as not connected.
	 */
	private boolean isNetworkConnected() {
	      ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		  return activeNetwork != null && activeNetwork.isConnected();
	 }
	
	/**
	 * The notice is a fixed English text; the yes and no buttons use the listener objects passed
	 * in.
	 */
	private void showPhoneNoticeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice!");
		builder.setMessage("Due to Google play policies, contacts names & numbers can't be labeled and spoken anymore. Contact us? ");
		builder.setPositiveButton(resources.getString(R.string.yes), new MainEmailListener(this));
		builder.setNegativeButton(resources.getString(R.string.no),new MainCancelListener(this));
		builder.show();
	}
	
	private void showSmsNoticeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice!");
		builder.setMessage("Due to Google play policies, sms can't be spoken anymore. Contact us? ");
		builder.setPositiveButton(resources.getString(R.string.yes), new MainEmailOptionListener(this));
		builder.setNegativeButton(resources.getString(R.string.no),new MainNeutralListener(this));
		builder.show();
	}
}
