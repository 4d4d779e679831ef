/*
 * Loads the image named by the launching intent's Uri, decoding it off the UI thread to fit the
 * display, and shows it in a FreeHandCropperView for freehand cropping. When the view reports
 * onCroppingCompleted, the cropped bitmap is fetched in the background, shown with setCutImage and
 * kept in bitmapCropped. Saving trims the transparent margins, publishes the result as
 * Util.cropped for the next screens, and then opens a chooser that leads to ScreenRemover or
 * ScreenBorderMaker. A failed decode or crop closes the screen.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prironex.photobackgrounderaser.utility.CropperListener;
import com.prironex.photobackgrounderaser.utility.FreeHandCropperView;
import com.prironex.photobackgrounderaser.utility.Util;

public class ScreenCropper extends Activity implements CropperListener {

    private FreeHandCropperView freeHandCropperView;
    /**
     * Display size in pixels, used as the bounds when decoding the picked image.
     */
    private int width;
    private int height;
    private String path;
    private Bitmap bitmapCropped;
    private ADMOB_CONTROLLER admob_controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_cropper);
        admob_controller = new ADMOB_CONTROLLER(ScreenCropper.this);
        admob_controller.load_interstitial_admob_adds();

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        freeHandCropperView = (FreeHandCropperView)findViewById(R.id.freehandcropper);
        Intent data = getIntent();
        Uri mFileUri = data.getData();
        // With no Uri, nothing is loaded and the cropper stays empty.
        if(null!=mFileUri){
            path = Util.getPath(this,mFileUri);
            loadBitmap(path);
        }
    }

    private void loadBitmap(final String path) {
        new AsyncTask<String, Integer, Bitmap>() {

            ProgressDialog progressD;

            @Override
            protected void onPreExecute() {
                progressD = new ProgressDialog(ScreenCropper.this);
                progressD.setMessage("Loading Image...");
                progressD.setCancelable(false);
                progressD.show();
            }

            @Override
            protected Bitmap doInBackground(String... paths) {
                Bitmap b = null;
                try {
                    // A decode exception leaves b null, and onPostExecute then finishes the
                    // activity.
                    b = Util.getImage(paths[0],width,height);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if(progressD!=null && progressD.isShowing())
                    progressD.dismiss();
                if (result != null) {
                    freeHandCropperView.setBitmap(result);
                }
                else {
                    finish();
                }
            }
        }.execute(path);
    }

    @Override
    public void onCroppingCompleted() {
        new AsyncTask<String, Integer, Bitmap>() {

            ProgressDialog progressD;

            @Override
            protected void onPreExecute() {
                progressD = new ProgressDialog(ScreenCropper.this);
                progressD.setMessage("Cropping Image...");
                progressD.setCancelable(false);
                progressD.show();
            }

            @Override
            protected Bitmap doInBackground(String... paths) {
                Bitmap b = null;
                try {
                    // Any exception leaves the result null, which closes the screen.
                    b = freeHandCropperView.getCroppedBitmap();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if(progressD!=null && progressD.isShowing())
                    progressD.dismiss();
                if (result != null) {
                    // The cut image is shown, and the same bitmap is kept for saving.
                    freeHandCropperView.setCutImage(result);
                    bitmapCropped = result;
                }
                else {
                    finish();
                }
            }
        }.execute();
    }

    public void resetbuttonclick(View view){
        // Only the view's points are cleared; bitmapCropped keeps the last crop, so a later save
        // still uses it.
        freeHandCropperView.clearPoints();
    }

    public void savebuttonclick(View view){
        // While loading status is true, this click only calls show_interstitial; cropping is saved
        // on a later click.
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            final ProgressDialog dialog = new ProgressDialog(ScreenCropper.this);
            dialog.setMessage("Cropping Image...");
            dialog.setCancelable(false);
            AsyncTask<Void, Void, Void> saveCropTask = new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    dialog.show();
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... arg0) {
                    // With no crop done, Util.cropped is left as it was, and the chooser does not
                    // open.
                    if (bitmapCropped != null && !bitmapCropped.isRecycled()) {
                        // Replaces the crop with a copy trimmed of transparent margins and shares
                        // it through Util.cropped with ScreenRemover and ScreenBorderMaker.
                        bitmapCropped = Util.CropBitmapTransparency(bitmapCropped);
                        Util.cropped = bitmapCropped;
                    }
                    return null;
                }
                protected void onPostExecute(Void result) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        if (bitmapCropped != null && !bitmapCropped.isRecycled())
                            openDialog();
                    }
                    super.onPostExecute(result);
                }
            };
            saveCropTask.execute();

        }
    }

    public void openDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_chooser);
        // Not cancelable, so the user must pick edit or done to leave the dialog.
        dialog.setCancelable(false);
        TextView buttonedit = (TextView) dialog
                .findViewById(R.id.dialog_edit);
        TextView buttondone = (TextView) dialog
                .findViewById(R.id.dialog_done);

        buttonedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit leads to the eraser screen and done leads to the border screen; either
                // choice finishes this activity.
                startActivity(new Intent(ScreenCropper.this,
                        ScreenRemover.class));
                dialog.dismiss();
                finish();
            }
        });

        buttondone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScreenCropper.this,
                        ScreenBorderMaker.class));
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    @Override
    public void onBackPressed(){
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            // Hands the shared Util.cropped to Util.releasememory before leaving.
            Util.releasememory(Util.cropped);
            super.onBackPressed();
        }
    }
}
