/*
 * Menu that routes the user to photo sources and editors, with mode recording which flow started:
 * 1 for cropping, 2 for pasting. openDialog opens PickerScreen with a request code picked by mode,
 * and onActivityResult turns the first returned path into a Uri for ScreenShapeType or
 * ScreenPhotoPaste. Camera capture writes to a temp file whose path is held in mCurrentPhotoPath.
 * On return that file goes to the media scanner and then, by mode, to ScreenCropper or
 * ScreenPhotoPaste.
 */
package com.prironex.photobackgrounderaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.prironex.photobackgrounderaser.gallery.PickerScreen;
import com.prironex.photobackgrounderaser.imagelist.ScreenPhotoList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenMenu extends Activity{

	/**
	 * Camera request code; it differs from 1001 and 1002 so onActivityResult can tell the three
	 * results apart.
	 */
	static final int       REQUEST_TAKE_PHOTO          = 1;
	/**
	 * Path of the pending camera file, set by createImageFile and cleared once handled.
	 */
	private String         mCurrentPhotoPath;
	private final int      gallery                     = 1001;
	private final int      pasteIntent           	   = 1002;
	/**
	 * Starts at 0, and onCameraPhoto does not set it, so a capture uses whatever mode the last
	 * button chose; with 0 the photo is only scanned.
	 */
	private int mode=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_menu);
        AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	public void onAddPhoto(View v){
		mode=1;
		openDialog();
	}
	public void onCameraPhoto(View v){
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// createImageFile runs first; if it throws, the camera is never launched and only a
			// stack trace is printed.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void onShowPhoto(View v){
		Intent intent=new Intent(ScreenMenu.this,ScreenPhotoList.class);
		intent.putExtra("isCroppedPhotos",false);
		startActivity(intent);
	}
	public void onCroppedPhotosList(View v){
		Intent intent=new Intent(ScreenMenu.this,ScreenPhotoList.class);
		intent.putExtra("isCroppedPhotos",true);
		startActivity(intent);
	}
	@SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // createTempFile adds a unique part after the prefix, so two shots in the same second
        // still get distinct files.
        String timeStamp   = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The public Pictures directory lets the media scanner broadcast index the photo.
        File   storageDir    = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
				 // This case ignores resultCode; handleBigCameraPhoto only checks whether a path
				 // is pending.
				 handleBigCameraPhoto();
			break;
		 	case gallery:
            if (resultCode == RESULT_OK) {
                // The picker is opened in single mode, so only the first entry of "pathlist" is
                // used.
                final String[] pathlist = data.getStringArrayExtra("pathlist");
                Uri mFileUri = Uri.parse(pathlist[0]);
                if (mFileUri != null) {
                	Intent intent=new Intent(ScreenMenu.this,ScreenShapeType.class);
                	intent.setData(mFileUri);
					startActivity(intent);
                }
            }
            break;
		 case pasteIntent:
			    if (resultCode == RESULT_OK) {
	                final String[] pathlist = data.getStringArrayExtra("pathlist");
	                Uri mFileUri = Uri.parse(pathlist[0]);
	                if (mFileUri != null) {
	                	Intent intent=new Intent(ScreenMenu.this,ScreenPhotoPaste.class);
	                	intent.setData(mFileUri);
						startActivity(intent);
	                }
	            }
			 break;
		}

        super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private void handleBigCameraPhoto() {
		if (mCurrentPhotoPath != null) {
			galleryAddPic();
			// Clearing the path stops a repeated result from handling the same file twice.
			mCurrentPhotoPath = null;
		}

	}

	private void galleryAddPic() {
	    Intent  mediaScanIntent  = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File    f                = new File(mCurrentPhotoPath);
	    Uri     contentUri       = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	    if(contentUri!=null){
	    	// Mode 1 goes to ScreenCropper here, whereas a gallery pick in mode 1 goes to
	    	// ScreenShapeType.
	    	if(mode==1){
	    		Intent intent=new Intent(ScreenMenu.this,ScreenCropper.class);
	        	intent.setData(contentUri);
				startActivity(intent);
	    	}else if (mode==2) {
				Intent intent=new Intent(ScreenMenu.this,ScreenPhotoPaste.class);
	        	intent.setData(contentUri);
				startActivity(intent);
			}
	    }
	}

	public void onBackground(View v){
		// Setting mode 2 here means a later camera capture opens in ScreenPhotoPaste.
		mode=2;
		startActivity(new Intent(ScreenMenu.this,ScreenBackgrounds.class));
	}
	
	public void onPastePhoto(View v){
		mode=2;
		openDialog();
	}
	
	public void openDialog(){
		// Both branches open the same single-selection picker; only the request code differs, and
		// that decides the destination in onActivityResult. With mode 0 nothing starts.
		if(mode==1){
			Intent i=new Intent(this,PickerScreen.class);
			i.putExtra("isMultipleMode",false);
			startActivityForResult(i, gallery);
		}else if (mode==2) {
			Intent i=new Intent(this,PickerScreen.class);
			i.putExtra("isMultipleMode",false);
			startActivityForResult(i, pasteIntent);
		}
	}
	public void more(View v){
		try{
			   // If no app can handle the market link, the exception is caught and a toast is
			   // shown instead.
			   startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:ExamplePublisher")));
		   }catch(Exception e){
			   Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
			   e.printStackTrace();
			}
	}
	
}
