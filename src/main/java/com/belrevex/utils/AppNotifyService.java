/*
 * Reads aloud the notifications and toasts of apps listed in the app database, and posts a running
 * total as a status-bar notification after every fifth announcement. onAccessibilityEvent checks
 * the master preference and resolves the event's package through lookupAppName, which also sets
 * appName. It then builds a prefixed phrase, sets the music stream volume and speaks the phrase
 * through the shared SpeechSpeaker. Each spoken item goes to countAppNoti or countToastNoti, whose
 * counters live in default shared preferences. The summary methods then reuse notification id 1100
 * through postNotification.
 */
package com.belrevex.utils;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.belrevex.truecallerplussmstalker.MainActivity;
import com.belrevex.truecallerplussmstalker.R;

import java.util.List;

@TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH )
public class AppNotifyService extends AccessibilityService {

	
	/**
	 * Fetched on each enabled event rather than at connection, so it stays null until the first
	 * such event.
	 */
	private SpeechSpeaker speaker;
	private AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
	static NotificationManager notificationManager;
	Notification notification;
	/**
	 * Static, so these values and the repeat counts and pending texts below are shared by every
	 * instance and hold the last event's preference values.
	 */
	static int notiVolume, toastVolume;
	public static int notiRepeatTimes = 1;
	public static int toastRepeatTimes = 1;
	/**
	 * Reset on each notification event; left set only when speaking is skipped because the speaker
	 * is null, muted or a call is active.
	 */
	public static String pendingNotiText = null;
	public static String pendingToastText = null;
	int totalAppNoti, totalToastNoti;
	String appName;
	boolean notiShowing = false;
	Resources resources;
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Preferences are read again on every event, so changes apply without reconnecting the
		// service.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("prefAppsEnabled", false)==true){
			resources = getResources();
			boolean toastEnabled = prefs.getBoolean("prefToastEnabled", true);
			float rate = prefs.getFloat("prefSpeechRate", 1.0f);
			float pitch = prefs.getFloat("prefPitchRate", 1.0f);
			
			try{	//initialise tts instance
				speaker = SpeechSpeaker.getInstance(this, rate, pitch);
				// Events from packages not found in the database are dropped before any preference
				// or text work; a match also sets appName, which the phrases below use.
				if (lookupAppName((String) event.getPackageName())){
				// onServiceConnected subscribes only to this event type, so this check and the
				// toast branch both work on notification-state events.
				if (event.getEventType()==AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){
					//get prefs
					String notiPrefix = prefs.getString("prefNotiPrefix", resources.getString(R.string.new_noti));
					String toastPrefix = prefs.getString("prefToastPrefix", resources.getString(R.string.new_toast));
					AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					// Both volumes default to the music stream's maximum when no preference is
					// stored.
					notiVolume = prefs.getInt("prefAppNotiVolume", aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					toastVolume = prefs.getInt("prefAppToastVolume", aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					notiRepeatTimes = prefs.getInt("prefAppNotiRepeatTimes", 1);
					toastRepeatTimes = prefs.getInt("prefAppToastRepeatTimes", 1);
					pendingNotiText = null;
					pendingToastText = null;
					//end common prefs
					
					if(speaker != null){
						// Rate and pitch are set on the speaker again here, so the current
						// preference values apply whatever getInstance did with them.
						speaker.setSpeechRate(prefs.getFloat("prefSpeechRate", 1.0f));
						speaker.setPitch(prefs.getFloat("prefPitchRate", 1.0f));
					}
					
					// A toast raises the same event type without a Notification parcel, which is
					// why the else branch treats the event as a toast.
					if (event.getParcelableData() instanceof Notification){
						//get notification text
						List<CharSequence> text = event.getText();
						if (text.size() >0){
							CharSequence ntext = text.get(0);
							String notiTextStr = String.valueOf(ntext);
							// With prefix P, app name Mail and first text line Hi, the phrase is
							// "P Mail .Hi"; only the first text entry is used.
							pendingNotiText = notiPrefix + " " + appName + " ."+ notiTextStr;
						}else{
							pendingNotiText = notiPrefix + " " + appName;	
						}
						if (speaker !=null && speaker.notiMuted == false && CallState.inCall == false){
							aManager.setStreamVolume(AudioManager.STREAM_MUSIC, notiVolume, 0);
							// A repeat count of zero or less speaks nothing, yet the text is still
							// cleared and the item still counted.
							for(int i=0; i < notiRepeatTimes; i++){
								speaker.speak(pendingNotiText);
								// With a count of 2 the order is speak, 800 ms silence, speak, 800
								// ms silence, so a pause also follows the last repeat.
								if (notiRepeatTimes > 1){
									speaker.playSilence(800L);
								}
							}
							pendingNotiText = null;
							countAppNoti();	
						}
						}else{
						//parse for toast
						if (toastEnabled) {
							List<CharSequence> text = event.getText();
							if (text.size() >0){ //toast text available
								CharSequence ntext = text.get(0);
								String toastTextStr = String.valueOf(ntext);
								// Built like the notification phrase, with the toast prefix in
								// place of the notification prefix.
								pendingToastText = toastPrefix + " " + appName + " ."+ toastTextStr;
							}else{ // no custom toast text
								pendingToastText = toastPrefix + " " + appName;	
							}
							//speak
							if (speaker !=null && speaker.toastMuted == false && CallState.inCall == false){
								aManager.setStreamVolume(AudioManager.STREAM_MUSIC, toastVolume, 0);
								for(int i=0; i < toastRepeatTimes; i++){
									speaker.speak(pendingToastText);
									if (toastRepeatTimes > 1){
										speaker.playSilence(800L);
									}
								}
								pendingToastText = null;
								countToastNoti();	
							}						
						}
					}
				}
				}
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void onInterrupt() {

	}

	@Override
	public void onServiceConnected() {
		serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		if (Build.VERSION.SDK_INT >= 14){
			serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
		}else{
			serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		}

		// Events of the same type that arrive within 100 ms of each other are delivered at this
		// rate at most.
		serviceInfo.notificationTimeout = 100;
		this.setServiceInfo(serviceInfo);
	}
	private boolean lookupAppName(String pack){ //stores the app's stored name in appName when the package is listed
		AppDatabase db = new AppDatabase(this);
		Cursor c = null;
		
		try {
			db.open();
			c = db.getSelectedApp(pack);
			// The first matching row supplies the name, taken from column index 1.
			if (c.getCount() > 0){
				c.moveToFirst();
				appName = c.getString(1);
				c.close();
				db.close();
				return true;
			}
		} catch (Exception e) {
		}
		c.close();
		db.close();
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The speaker is only fetched by an event, so a service destroyed before one would crash here.
		if (speaker != null) {
			speaker.shutdown();
		}
	}
	//miniature counter
			private void countAppNoti() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				int count = prefs.getInt("prefAppNotiCounter", 0);
				totalAppNoti = prefs.getInt("prefTotalAppNoti", 0);
				
				count++; totalAppNoti++;
				// With a stored count of 4 the fifth item makes it 5, posts the summary and stores
				// 0; the lifetime total keeps growing.
				if (count >=5){
					showAppNotiSummary();	
					count = 0;
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putInt("prefAppNotiCounter", count);
				editor.putInt("prefTotalAppNoti", totalAppNoti);
				editor.commit();
			}
			private void showAppNotiSummary() {

				//call notification manager from service
				notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				//create notification
				notification= new Notification(R.drawable.ic_launcher, resources.getString(R.string.app_name), System.currentTimeMillis());
				// notiShowing is per instance, so it knows only of a summary this service instance
				// posted.
				if(notiShowing == true){
					notificationManager.cancel(1100);
					notiShowing = false;
				}
				// The text joins the announced-prefix string, the running total and the
				// notifications word with spaces.
				postNotification(resources.getString(R.string.has_announced)+ " "+ totalAppNoti + " " + resources.getString(R.string.notifications));
				notiShowing = true;	
			}
			
			private void countToastNoti() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				int count = prefs.getInt("prefToastCounter", 0);
				totalToastNoti = prefs.getInt("prefTotalToastNoti", 0);
				
				count++; totalToastNoti++;
				// The toast counter cycles every five items independently of the app counter.
				if (count >=5){
					showToastNotiSummary();	
					count = 0;
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putInt("prefToastCounter", count);
				editor.putInt("prefTotalToastNoti", totalToastNoti);
				editor.commit();
			}
			
			private void showToastNotiSummary() {

				//call notification manager from service
				notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				//create notification
				notification= new Notification(R.drawable.ic_launcher, resources.getString(R.string.app_name), System.currentTimeMillis());
				if(notiShowing == true){
					// App and toast summaries share id 1100, so whichever is posted later replaces
					// the other.
					notificationManager.cancel(1100);
					notiShowing = false;
				}
				postNotification(resources.getString(R.string.has_announced)+ " "+ totalToastNoti + " " + resources.getString(R.string.toast));
				notiShowing = true;	
			}

		    /**
		     * Relies on notification and notificationManager being set by a summary method first,
		     * and on resources from an earlier event.
		     */
		    public  void postNotification(String details) {
		        
		    	//intent which will trigger upon notification click
		        Intent notificationIntent = new Intent(this, MainActivity.class);
		        // Tapping opens MainActivity with an empty "fromNoti" extra, and CLEAR_TOP removes
		        // activities above an existing instance.
		        notificationIntent.putExtra("fromNoti","");
		        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		        // FLAG_CANCEL_CURRENT discards any earlier pending intent with the same request
		        // code before making this one.
		        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		        // Auto-cancel removes the summary from the status bar once it is tapped.
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(resources.getString(R.string.app_name)).setContentText(details).setContentIntent(intent).build(); //notification text and content
		        //Send the notification.
		        notificationManager.notify(1100, notification);
		    }
}
