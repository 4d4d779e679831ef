/*
 * Lets the user apply one of 22 colour effects to the image stored at
 * BitmapSaveUtilCropped.FILE_PATH and write the result back to that file. onCreate decodes a small
 * preview, bm, and starts loading the image for the large view. Once that load finishes, each
 * thumbnail applies its effect to bm in a background task, and tapping a thumbnail shows that
 * filtered copy in the large view. Saving and back navigation first show the interstitial ad if
 * one is loaded, and that press does nothing else.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.prironex.photobackgrounderaser.utility.ImageFilters;
import com.prironex.photobackgrounderaser.utility.Util;

public class Filter_Activity extends Activity {

	/**
	 * bm is the sampled preview that every filter reads. bitmapOri is the image first placed in
	 * customView, and it is released in onDestroy.
	 */
	private Bitmap bm,bitmapOri;
	private LinearLayout myGallery;
	private ImageView customView;
	ImageFilters imgFilter = new ImageFilters();
	private boolean isFromPaste;
	private ADMOB_CONTROLLER admob_controller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_effects);
		admob_controller=new ADMOB_CONTROLLER( this);
		admob_controller.load_interstitial_admob_adds();
		isFromPaste=getIntent().getBooleanExtra("fromPaste", false);
		tv=(TextView) findViewById(R.id.tv_loading);
		customView = (ImageView) findViewById(R.id.customview);
		myGallery = (LinearLayout) findViewById(R.id.mygallery);
		
		// bm must be decoded before loadBitmap runs, since its size is passed to Util.getImage. If
		// decoding fails, bm stays null and the load ends by finishing the activity.
		bm=decodeSampledBitmapFromUri(BitmapSaveUtilCropped.FILE_PATH,220,220);
		loadBitmap(BitmapSaveUtilCropped.FILE_PATH);
		
	}
	
	
	private TextView tv;
	public void onSave(final View v) {
		// While an ad is loaded, this press only shows the ad and saves nothing. Saving happens on
		// a later press for which get_loading_status returns false.
		if (admob_controller.get_loading_status()) {
			admob_controller.show_interstitial();
		}
		else{
		// After a thumbnail tap, the drawable holds a filtered copy of bm, so that copy is what
		// gets written.
		final Bitmap bitmap=((BitmapDrawable)customView.getDrawable()).getBitmap();
		final ProgressDialog dialog = new ProgressDialog(Filter_Activity.this);
		dialog.setMessage("Saving Changes...");
		dialog.setCancelable(false);
		// With fromPaste set, the background step does nothing, so the dialog only appears and
		// disappears before the activity finishes without writing.
		if (isFromPaste) {
			// Starting a new async task
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					dialog.show();
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						Filter_Activity.this.finish();
					}

					super.onPostExecute(result);
				}
			}.execute();

		} else {
			// Starting a new async task
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					dialog.show();
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {

					if (bitmap != null) {
						BitmapSaveUtilCropped.replaceSaveImage(bitmap,
								bitmap.getWidth(), bitmap.getHeight(),
								BitmapSaveUtilCropped.FILE_PATH);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

					// finish runs only inside this check, so the activity closes only if the
					// dialog was still showing.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						Filter_Activity.this.finish();
					}

					super.onPostExecute(result);
				}
			}.execute();
		}
	}
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same ad gate as onSave: a loaded ad takes this press instead of leaving the
		// screen.
		if (admob_controller.get_loading_status()) {
			admob_controller.show_interstitial();
		}
		else{
		super.onBackPressed();
		}
	}

	private void loadBitmap(final String url)
	{
		new AsyncTask<String, Integer, Bitmap>() {

			ProgressDialog progressD;

			@Override
			protected void onPreExecute() {
				progressD = new ProgressDialog(Filter_Activity.this);
				progressD.setMessage("Loading Image...");
				progressD.setCancelable(false);
				progressD.show();
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bmp = null;
				try {
					// bm.getWidth() sits inside the try, so a null bm raises an exception that is
					// caught here. The result is then null, and onPostExecute finishes the
					// activity.
					bmp = Util.getImage(params[0], bm.getWidth(),bm.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bmp;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (progressD != null && progressD.isShowing()) {
					progressD.dismiss();
				}

				if (result != null) {
					bitmapOri=result;
					customView.setImageBitmap(result);
					// Indices 1 to 22 match the cases in applyfilter, and each thumbnail starts
					// its own background filter task.
					for(int i=1;i<=22;i++)
					{
						myGallery.addView(insertPhoto(i));
					}
				} else {
					Filter_Activity.this.finish();
				}

			}

		}.execute(url);
	}

	@Override
	protected void onDestroy() {
		Util.releasememory(bitmapOri);
		super.onDestroy();
	}

	/**
	 * Builds a 150x150 container holding a 120x120 thumbnail. The thumbnail shows the unfiltered
	 * bm until the background task replaces it with effect number index.
	 */
	View insertPhoto(final int index) {

		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setLayoutParams(new LayoutParams(150, 150));
		layout.setGravity(Gravity.CENTER);

		final ImageView imageView = new ImageView(getApplicationContext());
		imageView.setLayoutParams(new LayoutParams(
				120, 120));
		
		
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override protected void onPreExecute() {
				imageView.setImageBitmap(bm);
			};
			@Override protected Bitmap doInBackground(Void... params) {
				return applyfilter(index);
			}
			@Override protected void onPostExecute(Bitmap result) {
				imageView.setImageBitmap(result);
			}
			
		}.execute();
		

		// The view id stores the effect number, which the click handler reads back through
		// v.getId().
		imageView.setId(index);

		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				
				// Each tap recomputes the effect from bm rather than reusing the thumbnail bitmap,
				// and tv stays visible while the task runs.
				new AsyncTask<Void, Void, Bitmap>()
				{
					@Override protected void onPreExecute()
					{
						tv.setVisibility(View.VISIBLE);
					}
					@Override protected Bitmap doInBackground(Void... params) {
						return applyfilter(v.getId());
					}
					@Override protected void onPostExecute(Bitmap result) {
						tv.setVisibility(View.GONE);
						customView.setImageBitmap(result);
					}
				}.execute();
			}
		});
		layout.addView(imageView);
		return layout;
	}

	/**
	 * The first decode only fills outWidth and outHeight, and the second decodes at the computed
	 * sample size. If the file cannot be decoded, the bounds are -1, the sample size stays 1 and
	 * the result is null.
	 */
	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * The ratio uses the smaller side. For a 220x220 request, a 1000x800 image gives
	 * round(800/220) = round(3.64) = 4, and a 100x300 image gives round(100/220) = 0, which
	 * BitmapFactory treats like 1. Images within the request keep 1.
	 */
	public int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	 
	    if (height > reqHeight || width > reqWidth) 
	    {
	    	        // Calculate ratios of height and width to requested height and width
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        } 
	   }
	    return inSampleSize;
	}

	/**
	 * Maps a thumbnail number from 1 to 22 to one ImageFilters effect applied to bm with fixed
	 * settings; any other number returns null.
	 */
	private Bitmap applyfilter(int index) {
		 if(1==index)
			{
				return imgFilter.applyBoostEffect(bm, 1, 40);
			}
			else if(2==index)
			{
				return imgFilter.applyBoostEffect(bm, 2, 30);
			}
			else if(3==index)
			{
				return imgFilter.applyBoostEffect(bm, 3, 67);
			}
			else if(4==index)
			{
				return imgFilter.applyBrightnessEffect(bm,80);
			}
			else if(5==index)
			{
				return imgFilter.applyColorFilterEffect(bm, 255, 0, 0);
			}
			else if(6==index)
			{
				return imgFilter.applyColorFilterEffect(bm, 0, 255, 0);
			}
			else if(7==index)
			{
				return imgFilter.applyColorFilterEffect(bm, 0, 0, 255);
			}
			else if(8==index)
			{
				return imgFilter.applyDecreaseColorDepthEffect(bm, 64);
			}
			else if(9==index)
			{
				return imgFilter.applyDecreaseColorDepthEffect(bm, 32);
			}
			else if(10==index)
			{
				return imgFilter.applyContrastEffect(bm, 70);
			}
			else if(11==index)
			{
				return imgFilter.applyEmbossEffect(bm);
			}
			else if(12==index)
			{
				return imgFilter.applyEngraveEffect(bm);
			}
			else if(13==index)
			{
				return imgFilter.applyGaussianBlurEffect(bm);
			}
			else if(14==index)
			{
				return imgFilter.applyGammaEffect(bm, 1.8d, 1.8d, 1.8d);
			}
			else if(15==index)
			{
				return imgFilter.applyGreyscaleEffect(bm);
			}
			else if(16==index)
			{
				return imgFilter.applyInvertEffect(bm);
			}
			else if(17==index)
			{
				return imgFilter.applyMeanRemovalEffect(bm);
			}
			else if(18==index)
			{
				return imgFilter.applyRoundCornerEffect(bm, 45);
			}
			else if(19==index)
			{
				return imgFilter.applySepiaToningEffect(bm, 10, 1.5, 0.6, 0.12);
			}
			else if(20==index)
			{
				return imgFilter.applySepiaToningEffect(bm, 10,0.88,2.45,1.43);
			}
			else if(21==index)
			{
				return imgFilter.applyShadingFilter(bm, Color.GREEN);
			}
			else if(22==index)
			{
				return imgFilter.applyWaterMarkEffect(bm, "watermark.example", 200, 200,
						Color.GREEN, 80, 24, false);
			}else{
				return null;
			}
		
	
	}
}
