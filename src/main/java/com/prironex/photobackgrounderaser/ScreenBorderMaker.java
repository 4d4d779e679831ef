/*
 * Lets the user style the bitmap in Util.cropped on a Border_Maker_View and then save it. Three
 * seek bars feed the view: seekbarbrushsize sets the blur radius, seekbarblur sets the border, and
 * seekbarcorner sets the corner. The corner, feather and size buttons each toggle one bar and hide
 * the other two, and they also set the view's feather mode. Util.currentmode decides which labels
 * are hidden. Saving takes the view's blurred photo, writes it on a background thread, then opens
 * ScreenPhotoPaste and closes this screen.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.Toast;

import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.prironex.photobackgrounderaser.utility.Util;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreenBorderMaker extends Activity {

    private SeekBar seekbarbrushsize;
    private Border_Maker_View borderMakerView;
    private Bitmap bitmapOri;
    private SeekBar seekbarblur;
    /**
     * Last colour confirmed in the picker, starting at white; it is passed back in so the picker
     * opens on it.
     */
    private int colorcode=Color.WHITE;
    private SeekBar seekbarcorner;
    private ADMOB_CONTROLLER admob_controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_border_maker);
        // finish() only schedules the close, so the rest of onCreate still runs.
        if (Util.cropped == null) {
            Toast.makeText(this, "Unable to load image...", Toast.LENGTH_SHORT).show();
            finish();
        }

        admob_controller = new ADMOB_CONTROLLER(ScreenBorderMaker.this);
        admob_controller.load_interstitial_admob_adds();

        seekbarbrushsize = (SeekBar) findViewById(R.id.seekbarBrushSize);
        seekbarblur = (SeekBar) findViewById(R.id.seekbarblur);
        seekbarcorner =(SeekBar)findViewById(R.id.seekbarcorner);
        borderMakerView = (Border_Maker_View) findViewById(R.id.blendview);

        // Mode 1 hides both the border and corner labels, mode 3 hides only the corner label, and
        // mode 2 keeps both.
        if (Util.currentmode==1){
            findViewById(R.id.tvborder).setVisibility(View.GONE);
            findViewById(R.id.tvcorner).setVisibility(View.GONE);
        }else if (Util.currentmode==2){

        }else if (Util.currentmode==3){
            findViewById(R.id.tvcorner).setVisibility(View.GONE);
        }
        borderMakerView.invalidate();
        // Progress is set before the listener is attached, so the view is not told; the explicit
        // setblurradius(20) at the end of onCreate covers this bar only.
        seekbarbrushsize.setProgress(20);
        seekbarbrushsize
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // This bar drives the blur radius, not a brush size.
                        borderMakerView.setblurradius(progress);
                    }
                });

        seekbarblur.setProgress(30);
        seekbarblur
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // This bar drives setborder; its starting value of 30 is never sent to the
                        // view until the user moves it.
                        borderMakerView.setborder(progress);
                    }
                });

        seekbarcorner.setProgress(20);
        seekbarcorner
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        borderMakerView.setbordercorner(progress);
                    }
                });
        borderMakerView.setblurradius(20);
    }

    public void color(View view) {

        colorPickerDialog();
    }

    public void corner(View view) {

        // Toggles this bar and hides the other two, so at most one bar shows after each button
        // click.
        borderMakerView.setFeatherMode(false);
        if (seekbarcorner.isShown())
            seekbarcorner.setVisibility(View.GONE);
        else
            seekbarcorner.setVisibility(View.VISIBLE);
        seekbarblur.setVisibility(View.GONE);
        seekbarbrushsize.setVisibility(View.GONE);

    }

    public void feather(View view) {

        borderMakerView.setFeatherMode(false);
        if (seekbarblur.isShown())
            seekbarblur.setVisibility(View.GONE);
        else
            seekbarblur.setVisibility(View.VISIBLE);
        seekbarbrushsize.setVisibility(View.GONE);
        seekbarcorner.setVisibility(View.GONE);
    }

    public void colorPickerDialog() {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorcode, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // The view takes the new colour, and colorcode keeps it for the next time the
                // picker opens; cancelling changes nothing.
                borderMakerView.setBorderColor(color);
                colorcode=color;
                borderMakerView.invalidate();
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        });
        dialog.show();
    }

    public void onSave(final View view) {

        // While admob_controller reports loading status true, this click only calls
        // show_interstitial and nothing is saved; a later click saves.
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            // The bitmap is taken on the UI thread before the task starts, and only the write runs
            // in the background.
            final Bitmap b = borderMakerView.getBluredPhoto();
            final ProgressDialog dialog = new ProgressDialog(ScreenBorderMaker.this);
            dialog.setMessage("Saving Changes...");
            dialog.setCancelable(false);

            AsyncTask<Void, Void, Void> saveCropTask = new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    dialog.show();
                    super.onPreExecute();
                }


                @Override
                protected Void doInBackground(Void... arg0) {

                    if (b != null) {
                        // The file name is the current time in milliseconds. A null bitmap skips
                        // the write, but the next screen still opens.
                        BitmapSaveUtilCropped.saveImage(b, b.getWidth(), b.getHeight(), "" + System.currentTimeMillis());
                    }
                    return null;
                }

                protected void onPostExecute(Void result) {
                    // The next screen starts only if the dialog is still showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        startActivity(new Intent(ScreenBorderMaker.this, ScreenPhotoPaste.class));
                        finish();
                    }
                    super.onPostExecute(result);
                }

            };
            saveCropTask.execute();
        }

    }

    public void sizeClick(View view) {

        // Only this button turns feather mode on; corner and feather turn it off.
        borderMakerView.setFeatherMode(true);
        if (seekbarbrushsize.isShown())
            seekbarbrushsize.setVisibility(View.GONE);
        else
            seekbarbrushsize.setVisibility(View.VISIBLE);
        seekbarblur.setVisibility(View.GONE);
        seekbarcorner.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed(){
        // Back is swallowed the same way as save while loading status is true.
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        // Frees the bitmap held by the view before the activity goes away.
        Util.releasememory(bitmapOri);
        borderMakerView.releasetempmemory();
        super.onDestroy();
    }

}
