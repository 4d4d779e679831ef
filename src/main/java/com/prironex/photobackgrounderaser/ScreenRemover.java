/*
 * Runs an erase screen over the shared Util.cropped bitmap through a Remover_View. The user
 * switches between brush mode, with a size bar, and pinch-to-zoom. The user can undo one step or
 * reset. Saving copies the erased photo back into Util.cropped and hands off to ScreenBorderMaker;
 * backing out releases Util.cropped.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prironex.photobackgrounderaser.utility.Util;

public class ScreenRemover extends Activity{
	private Remover_View removerView;
	private TextView  tvRemove,tvZoom;
	private SeekBar seekbarbrushsize;
	private boolean isFromPaste;
	private int width,height;
	private ADMOB_CONTROLLER admob_controller ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_remover);
		
		
		// finish() does not return from onCreate, so the setup below still runs after the toast.
		if (Util.cropped == null) {
			Toast.makeText(this, "Unable to load image...", Toast.LENGTH_SHORT)
			.show();
    	finish();
		}
		
		admob_controller = new ADMOB_CONTROLLER(this);
		admob_controller.load_interstitial_admob_adds();

		tvRemove=(TextView)findViewById(R.id.tvBrush);
		tvZoom=(TextView)findViewById(R.id.tvzoom);
		
		
		seekbarbrushsize = (SeekBar) findViewById(R.id.seekbarBrushSize);

		isFromPaste = getIntent().getBooleanExtra("fromPaste", false);

		removerView = (Remover_View) findViewById(R.id.blendview);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// Set before the listener is attached, so removerView is not told about this initial 20.
		seekbarbrushsize.setProgress(20);
		
		seekbarbrushsize
		        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		        {
		            @Override
		            public void onStopTrackingTouch(SeekBar seekBar)
		            {

		            }

		            @Override
		            public void onStartTrackingTouch(SeekBar seekBar)
		            {

		            }

		            @Override
		            public void onProgressChanged(SeekBar seekBar,
		                                          int progress, boolean fromUser)
		            {

		                removerView.setBrushSize(progress);

		            }

				

					
		        });
	
	}
	
	
	public void resetClick (View v)
	{
		removerView.reset();
	}
	
	public void eraseClick(View v)
	{
		removerView.backonestep();
	}
	
	public void onSave(View v)
	{
		if (admob_controller.get_loading_status()) {
    		admob_controller.show_interstitial();
		}else{
        // The saving flag is raised only while the erased photo is taken, then lowered again.
        removerView.setSaving(true);
        
        Util.cropped = removerView.getErasedPhoto();
        removerView.setSaving(false);
        
        startActivity(new Intent(ScreenRemover.this,
				ScreenBorderMaker.class));
        // This screen finishes after handing off, so going back from ScreenBorderMaker does not
        // return here.
        finish();
        }
	
	}
	public void sizeClick(View v)
	{
		// Brush mode: pinch zoom is turned off, the highlight moves to the brush tab and the size
		// bar is shown.
		removerView.setPinchToZoom(false);
		tvZoom.setBackgroundColor(Color.parseColor("#1A70BA"));
		tvRemove.setBackgroundColor(Color.parseColor("#1E88E5"));
		seekbarbrushsize.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onBackPressed() {
		if (admob_controller.get_loading_status()) {
			admob_controller.show_interstitial();
		}else{
        // Util.cropped is released only on this path, not when the interstitial is shown instead.
        Util.releasememory(Util.cropped);
	
		
        super.onBackPressed();
		}
	}
	

	
	public void onzoom(View v)
	{
		tvZoom.setBackgroundColor(Color.parseColor("#1E88E5"));
		tvRemove.setBackgroundColor(Color.parseColor("#1A70BA"));
		// Zoom mode swaps the tab highlight and enables pinch zoom; the size bar is left as it
		// was.
		removerView.setPinchToZoom(true);
		
	}

	
	
}
