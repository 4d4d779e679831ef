package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prironex.photobackgrounderaser.utility.Util;

/**
 * Lets the user choose the style Border_Maker_View draws later (Util.currentmode), then opens
 * ScreenCropper with the photo this screen was given.
 */
public class ScreenShapeType extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_shape_type);
	}

	public void halo(View v){
		openCropper(1);
	}
	public void rounded(View v){
		openCropper(2);
	}
	public void circle(View v){
		openCropper(3);
	}

	private void openCropper(int mode){
		Util.currentmode=mode;
		Intent intent=new Intent(ScreenShapeType.this,ScreenCropper.class);
		intent.setData(getIntent().getData());
		startActivity(intent);
	}
}
