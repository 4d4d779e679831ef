package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prironex.photobackgrounderaser.utility.Util;

/**
 * Lists the preset backgrounds of Util.bgList. A tap stores its index in Util.currentIndex and
 * opens ScreenPhotoPaste without a Uri, which then loads that preset.
 */
public class ScreenBackgrounds extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_backgrounds);
		LinearLayout bgListLayout = (LinearLayout) findViewById(R.id.bglist);

		for (int x = 0; x < Util.bgList.length; x++) {
			final int index = x;
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(Util.bgList[x]);
			imageView.setAdjustViewBounds(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.currentIndex = index;
					startActivity(new Intent(ScreenBackgrounds.this, ScreenPhotoPaste.class));
				}
			});
			bgListLayout.addView(imageView);
		}
	}
}
