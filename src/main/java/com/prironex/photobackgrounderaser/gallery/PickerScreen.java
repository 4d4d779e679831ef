/*
 * Shows every image in the device's external media store in a grid and hands a chosen file path
 * back to the calling activity. onCreate loads an ad banner, reads the selection mode from the
 * intent and calls init, which wires the grid to a GalleryAdapter filled from a media store query.
 * Taps go through itemClickListener; in single mode the first selected path must decode as an
 * image before it is returned in the "pathlist" extra.
 */
package com.prironex.photobackgrounderaser.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prironex.photobackgrounderaser.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class PickerScreen extends Activity {
    private ImageLoader imageLoader;
    private GridView mGridViewGallery;
    private GalleryAdapter mGalleryAdapter;


    /**
     * True when the caller passed "isMultipleMode"; false, the default, lets a tap finish the
     * screen with a result.
     */
    private boolean mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_custom_gallery);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mode = getIntent().getBooleanExtra("isMultipleMode", false);
        imageLoader = ImageLoader.getInstance();
        init();

    }

    /**
     * Leaves without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void onCancelClick(View view) {
        finish();
    }

    private void init() {
        mGridViewGallery = (GridView) findViewById(R.id.gridGallery);
        mGridViewGallery.setFastScrollEnabled(true);

        mGalleryAdapter = new GalleryAdapter(getApplicationContext(), imageLoader);


        mGridViewGallery.setOnItemClickListener(itemClickListener);

        mGalleryAdapter.setSelectionMode(mode);

        mGridViewGallery.setAdapter(mGalleryAdapter);

        // The media store query runs here, synchronously on the main thread during onCreate, so
        // its cost grows with the size of the image library.
        mGalleryAdapter.loadpath(getAllGalleryFilePath());
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // Single mode: the tapped item is toggled, every selected path is gathered, and the
            // screen finishes once the first path proves to be an image; in multiple mode a tap
            // only toggles the selection.
            if (!mode) {

                mGalleryAdapter.changeSelection(view, position);

                ArrayList<GalleryModel> selectedfilepath = mGalleryAdapter.getSelected();
                String[] pathList = new String[selectedfilepath.size()];
                for (int i = 0; i < pathList.length; i++) {
                    pathList[i] = selectedfilepath.get(i).filePath;
                }

                // read only the bounds of the bitmap to check it is a valid image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Only the first path is checked; if decoding leaves the height or width at zero
                // or below, as for an unreadable or non-image file, nothing happens and the screen
                // stays open.
                if (pathList.length > 0) {
                    BitmapFactory.decodeFile(pathList[0], options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    if (imageHeight > 0 && imageWidth > 0) {
                        Intent data = new Intent().putExtra("pathlist", pathList);

                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else {
                    // An empty selection ends the screen with RESULT_CANCELED after a notice.
                    Toast.makeText(PickerScreen.this, "Please select other image...", Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                mGalleryAdapter.changeSelection(view, position);
            }

        }
    };

    /**
     * Reads the DATA column, a file path, from each row of the external images table in ascending
     * _ID order, then reverses the list so the highest IDs come first; a null or empty cursor
     * gives an empty list.
     */
    private ArrayList<GalleryModel> getAllGalleryFilePath() {
        ArrayList<GalleryModel> pathList = new ArrayList<GalleryModel>();

        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            // managedQuery hands the cursor's lifecycle to the activity, which is why it is not
            // closed here.
            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    GalleryModel item = new GalleryModel();

                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    item.filePath = imagecursor.getString(dataColumnIndex);

                    pathList.add(item);
                }
            }

        } catch (Exception e) {
            // A failure is only logged; rows read before it are still returned, reversed.
            e.printStackTrace();
        }
        Collections.reverse(pathList);

        return pathList;
    }


}
