/*
 * Lists the files saved by the app in a grid of thumbnails and opens one full-screen when tapped.
 * The "isCroppedPhotos" extra decides whether the folder comes from BitmapSaveUtilCropped or
 * BitmapSaveUtil. The inner adapter reads the path list field directly, so onResume only has to
 * rebuild it and notify the adapter to reflect files added or removed while another screen was in
 * front. A tap passes the file's path to ScreenPhotoViewer as "image_path".
 */
package com.prironex.photobackgrounderaser.imagelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prironex.photobackgrounderaser.R;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtil;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenPhotoList extends Activity {
    private boolean croppedPhotos;
    private GridView gridView;
    private List<String> listImagePaths;
    private GridViewAdapter adapter;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_photo_list);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        croppedPhotos = getIntent().getBooleanExtra("isCroppedPhotos", false);
        gridView = (GridView) findViewById(R.id.gridview_image);
        inflater = getLayoutInflater();
        imageLoader = ImageLoader.getInstance();

        // get all images from the save folder
        listImagePaths = getImagePaths();

        // set image adapter
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the folder is read twice on first start;
        // later runs refresh the grid after returning from the viewer.
        listImagePaths = getImagePaths();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns the path of every entry in the chosen folder, unfiltered and in the order
     * File.listFiles gives, which is not guaranteed; a null folder, a non-directory or a null
     * listing all give an empty list.
     */
    private List<String> getImagePaths() {
        List<String> list = new ArrayList<String>();
        File folder;

        if (croppedPhotos) {
            folder = BitmapSaveUtilCropped.getFolder();
        } else {
            folder = BitmapSaveUtil.getFolder();
        }

        if (folder == null || !folder.isDirectory()) {
            return list;
        }
        File[] files = folder.listFiles();
        if (files == null || files.length <= 0) {
            return list;
        }

        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getPath());
        }

        return list;
    }

    /**
     * position indexes the current listImagePaths, so it must come from a row bound against that
     * same list.
     */
    private void startSinglePhotoViewerScreen(final int position) {
        Intent i = new Intent(ScreenPhotoList.this, ScreenPhotoViewer.class);
        i.putExtra("image_path", listImagePaths.get(position));
        startActivity(i);
    }

    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so replacing listImagePaths and then notifying is
            // enough to resize the grid.
            return listImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return listImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows are reused and only new ones are inflated, with no parent, so the item
            // layout's own root layout params are not applied.
            if (view == null) {
                view = inflater.inflate(R.layout.grid_item_photo_viewer, null);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_grid_item);

            imageLoader.displayImage("file://" + listImagePaths.get(position), imageView);
            imageView.setClickable(true);
            // Set on every bind, replacing the listener from the row's previous position, so a
            // recycled view opens the image now shown in it.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startSinglePhotoViewerScreen(position);
                }
            });
            return view;
        }
    }
}
