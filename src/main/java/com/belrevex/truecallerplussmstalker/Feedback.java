/*
 * Lets the user write a feature request, optionally pick an image, and hand both to an email app.
 * The upload button opens a content chooser with request code 1. onActivityResult turns the
 * returned Uri into a file path through getPathFromUri, or falls back to the Uri's own path, and
 * loadImage decodes a downsampled preview. The path stays in imagePath until sendFeedback attaches
 * it as a file Uri. A banner ad loads on create, and an interstitial is shown on resume and on
 * back once it has finished loading.
 */
package com.belrevex.truecallerplussmstalker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Feedback extends Activity implements OnClickListener{

	Button uploadButton,submitButton;
	EditText descriptionField;
	ImageView imageView;
	Resources resources;
	/**
	 * Holds the most recently decoded preview; it is set to null when a pick yields no usable
	 * path.
	 */
	private Bitmap bitmap;
	/**
	 * Stays null until an image pick resolves a path; sendFeedback attaches the file whenever this
	 * is non-null.
	 */
	String imagePath = null;
	ArrayList<ClipData.Item> selectedItems = new ArrayList<ClipData.Item>();
	private InterstitialAd interstitialAd;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        resources=getResources();
        setContentView(R.layout.advertise);
        
        AdView mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

	    AdRequest ad = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(ad);
        
        uploadButton = (Button) findViewById(R.id.upload_image);
        submitButton = (Button) findViewById(R.id.submit);
        descriptionField = (EditText) findViewById(R.id.description);
        imageView = (ImageView) findViewById(R.id.image);
        
        uploadButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(Feedback.this);

		// The keep-screen-on preference counts as true when it has never been saved.
		if (preference.getBoolean("prefKeepScreenOn", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
    }
    
    private void showAd(){
    	// Nothing is shown while the interstitial is still loading, and no later retry is
    	// scheduled here.
    	if(interstitialAd!=null&&interstitialAd.isLoaded())
    		interstitialAd.show();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	showAd();
    }
    
    @Override
	public void onClick(View v) {
		if(v.getId()==R.id.upload_image){
			try {
				 Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 1 is the only case handled in onActivityResult.
					startActivityForResult(Intent.createChooser(intent, resources.getString(R.string.select_pic)), 1);
			} catch (Exception e) {
				// Any failure to launch the chooser is reported with a toast rather than ending
				// the activity.
				Toast.makeText(getApplicationContext(),
						resources.getString(R.string.no_email_client),
						Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.submit){
			sendFeedback();
		}
	}
    
    /** Called when a started activity returns its result. **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Other request codes and any non-OK result, such as a cancelled pick, leave imagePath and
    	// the preview untouched.
    	switch(requestCode){
    	case 1:
    		if(resultCode==RESULT_OK){
		    		Uri uri = intent.getData();
		    		try {
						String path = uri.getPath();
						
						// The MediaStore path is tried first; Uri.getPath() is used only when that
						// query gives null.
						String formattedPath = getPathFromUri(uri);
						if(formattedPath!=null)
							imagePath=formattedPath;
						else if(path!=null)
							imagePath = path;
						else {
							imagePath = null;
							Toast.makeText(getApplicationContext(),
									resources.getString(R.string.unknown_path),
									Toast.LENGTH_LONG).show();
						}
						
						// With no path, no decode is attempted.
						if(imagePath!=null)
							loadImage(imagePath);
						else
							bitmap=null;
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								resources.getString(R.string.image_load_failed),
								Toast.LENGTH_LONG).show();
						
						// The exception's class name is used as the log tag.
						Log.e(e.getClass().getName(), e.getMessage(), e);
					}
    		}
    		break;
    	}
        
    }
    
    public void loadImage(String path){
    	// Two decode passes: the first reads only the image size, and the second decodes at the
    	// sample size chosen here. For example, 3000x2000 halves to 1500x1000 (sample 2) and then
    	// 750x500 (sample 4), so the image is decoded at a quarter of each side. If the size
    	// cannot be read, no side reaches 1024 and the sample size stays 1.
    	int sampleSize = 1;
    	BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
    	boundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, boundsOptions);
		
		int width = boundsOptions.outWidth;
		int height = boundsOptions.outHeight;

		// Halve the size until both sides are below 1024 pixels
		while(width>=1024||height>=1024){
			width/=2;
			height/=2;
			sampleSize*=2;
		}

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		imageView.setImageBitmap(bitmap);
    }
    
    /**
     * Queries the Uri for the MediaStore DATA column and returns the first row's value. It returns
     * null when there is no cursor, no row, or no such column. managedQuery leaves the cursor's
     * lifecycle to this activity.
     */
    public String getPathFromUri(Uri uri){
    	String path = null;
    	String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
		    
		    int column_index = cursor
		        .getColumnIndex(MediaStore.Images.Media.DATA);
		    if (column_index >= 0)
		    	path = cursor.getString(column_index);
		} 
		
		return path;
    }
    
   private void sendFeedback(){
	   // Only an exactly empty description is rejected; text made only of spaces is still sent.
	   if(descriptionField.getText().toString().equals("")){
		   Toast.makeText(getApplicationContext(), resources.getString(R.string.enter_dscription), Toast.LENGTH_LONG).show();
	   }else{
		   
		   Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    	emailIntent.putExtra(Intent.EXTRA_EMAIL,
	    			new String[] { "feedback@mail.example" });
	    	emailIntent.putExtra(
	    			Intent.EXTRA_SUBJECT,
	    			resources.getString(R.string.feature_subject));
	    	emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							resources.getString(R.string.description) + " " + descriptionField.getText().toString());
	    	
	    	if(imagePath!=null)
	    		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
	    	
	    	// The message/rfc822 type narrows the chooser to apps that handle email messages.
	    	emailIntent.setType("message/rfc822");
			
			try {
				startActivity(Intent.createChooser(
						emailIntent,
						resources.getString(R.string.request_intent_title)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), resources.getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
			}
	   }
   }
   
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back shows a loaded interstitial and finishes with a slide-to-the-right animation.
		// super.onKeyDown still runs and supplies the return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			showAd();
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
