/*
 * Shows the shared ScreenPhotoPaste.bmp full size plus a row of 20 thumbnails, each built in the
 * background from a small scaled copy with the filter style equal to its index. Tapping a
 * thumbnail runs the same style on the full-size bitmap, shows a loading label meanwhile, and
 * keeps the result in bitmapFiltered. onSave writes that result back to ScreenPhotoPaste.bmp and
 * returns RESULT_OK, while back returns RESULT_CANCELED. Both first show an interstitial instead
 * whenever the ad controller reports true, and ScreenPhotoPaste.bmp must be set before launch or
 * the activity closes at once.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.Ragnarok.BitmapFilter;

import com.prironex.photobackgrounderaser.utility.Util;

public class ScreenEffects extends Activity {

	/**
	 * Container that receives the 20 tiles built by insertPhoto.
	 */
	private LinearLayout myGallery;
	/**
	 * Copy of the shared photo scaled with 250, 250 arguments, used only for thumbnails so their
	 * filters run on a small image.
	 */
	private Bitmap bm;
	private ImageView customView;
	private TextView tv;
	private ADMOB_CONTROLLER admob_controller;
	/**
	 * Last full-size result from a tapped thumbnail; stays null until one finishes.
	 */
	private Bitmap bitmapFiltered;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_bg_filter);
		
		admob_controller=new ADMOB_CONTROLLER(this);
		// Loaded at creation so the ad may be ready by the time save or back is pressed.
		admob_controller.load_interstitial_admob_adds();
		tv = (TextView) findViewById(R.id.tv_loading);
		customView = (ImageView) findViewById(R.id.customview);
		myGallery = (LinearLayout) findViewById(R.id.mygallery);
				
		if (ScreenPhotoPaste.bmp != null) {
			bm = Util.getScaledBitmap(ScreenPhotoPaste.bmp, 250, 250);
			customView.setImageBitmap(ScreenPhotoPaste.bmp);
			// Index i becomes both the tile's view id and its style number, so styles 0 to 19 are
			// offered.
			for (int i = 0; i < 20; i++) {
				myGallery.addView(insertPhoto(i));
			}
		} else
			finish();

	}
	public void onSave(View v){
		// While get_loading_status() returns true, only the ad is shown and the activity stays
		// open; the save branch runs on a later call once it returns false.
		if (admob_controller.get_loading_status() ) {
			admob_controller.show_interstitial();
	    } else {
	    	// With no filter tapped, bmp stays as it is.
	    	if (bitmapFiltered != null)
	    		ScreenPhotoPaste.bmp=bitmapFiltered;
			setResult(RESULT_OK);
			finish(); 
	    }
	}
	public void onBackPressed() {
		if (admob_controller.get_loading_status() ) {
			admob_controller.show_interstitial();
	    } else {
	    	setResult(RESULT_CANCELED);
			super.onBackPressed();
	    }
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	View insertPhoto(final int index) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		// Each tile is a 150x150 centred cell holding a 120x120 image.
		layout.setLayoutParams(new LayoutParams(150, 150));
		layout.setGravity(Gravity.CENTER);

		final ImageView imageView = new ImageView(getApplicationContext());
		imageView.setLayoutParams(new LayoutParams(120, 120));

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				// The unfiltered thumbnail shows first so the tile is not blank while the filter
				// runs.
				imageView.setImageBitmap(bm);
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				return applyStyle(index, bm);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				imageView.setImageBitmap(result);
			}
		}.execute();

		// The id carries the style number to the click handler, which reads it back with
		// v.getId().
		imageView.setId(index);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected void onPreExecute() {
						tv.setVisibility(View.VISIBLE);
					}

					@Override
					protected Bitmap doInBackground(Void... params) {
						// Filters the full-size shared bitmap, not the thumbnail, so a saved
						// result keeps full resolution.
						return applyStyle(v.getId(), ScreenPhotoPaste.bmp);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						tv.setVisibility(View.GONE);
						bitmapFiltered=result;
						customView.setImageBitmap(result);
					}
				}.execute();
			}
		});

		layout.addView(imageView);
		return layout;
	}

	// Change Images Styles
	private Bitmap applyStyle(int styleNo, Bitmap bm) {
		Bitmap bitmap = null;
		// Styles listed here pass extra arguments to changeStyle; every other number uses the
		// single-argument form.
		switch (styleNo) {
		case 3:
			bitmap = BitmapFilter.changeStyle(bm, 3, 5);
			break;
		case 4:
			bitmap = BitmapFilter.changeStyle(bm, 4, 5);
			break;
		case 5:
			bitmap = BitmapFilter.changeStyle(bm, 5,
					200, 100, 50);
			break;
		case 6:
			bitmap = BitmapFilter.changeStyle(bm, 6,
					10);
			break;
		case 12:
			int w = bm.getWidth();
			int h = bm.getHeight();
			// For a 600x400 bitmap the arguments are 200, 200 and 300.
			bitmap = BitmapFilter.changeStyle(bm, 12,
					w / 3, h / 2, w / 2);

			break;
		case 13:
			bitmap = BitmapFilter.changeStyle(bm, 13,
					(bm.getWidth() / 2.0) * 95 / 100);
			break;
		case 15:
			bitmap = BitmapFilter.changeStyle(bm, 15,
					1.2);
			break;
		case 16:
			bitmap = BitmapFilter.changeStyle(bm, 16,
					0.6);
			break;
		case 18:
			bitmap = BitmapFilter.changeStyle(bm, 18, 10, 1);
			break;

		default:
			bitmap = BitmapFilter.changeStyle(bm, styleNo);
			break;
		}
		return bitmap;
	}

}
