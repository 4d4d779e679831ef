/*
 * Decodes the file named by the "image_path" extra with Util.getImage, bounded by the display's
 * pixel size so large photos are sampled down, and shows it in the layout's image view.
 */
package com.prironex.photobackgrounderaser.imagelist;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;

import com.prironex.photobackgrounderaser.R;
import com.prironex.photobackgrounderaser.utility.Util;

/**
 * Shows the saved image at the "image_path" extra, fitted to the screen.
 */
public class ScreenPhotoViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_photo_viewer);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView imageView = (ImageView) findViewById(R.id.imageview_photo);
        // getImage returns null for a file it cannot decode, which leaves the view empty.
        imageView.setImageBitmap(Util.getImage(getIntent().getStringExtra("image_path"),
                metrics.widthPixels, metrics.heightPixels));
    }
}
