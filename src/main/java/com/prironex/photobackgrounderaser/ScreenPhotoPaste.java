/*
 * Lets the user lay saved cut-out images over a background bitmap in a CustomView, then blur,
 * filter, draw on and save the result. onCreate builds two thumbnail strips: one of files from
 * BitmapSaveUtilCropped.getFolder() and one of the bundled Util.bgList resources. It then loads
 * the background, either from the intent's URI or from Util.bgList[bgindex]. Every background load
 * sets both bmp and bitmapOri, and the blur and filter steps start from those fields. CustomView
 * reports touches through the two objecttouch callbacks: the first records the touched object and
 * the second marks it selected and shows the cut-action panel. Decoding, blurring and saving run
 * in AsyncTasks behind non-cancelable progress dialogs.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;

import com.prironex.photobackgrounderaser.gallery.PickerScreen;
import com.prironex.photobackgrounderaser.utility.BitmapObject;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtil;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.prironex.photobackgrounderaser.utility.CustomView;
import com.prironex.photobackgrounderaser.utility.MultiTouchController;
import com.prironex.photobackgrounderaser.utility.ObjectTouch;
import com.prironex.photobackgrounderaser.utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ScreenPhotoPaste extends Activity implements
        ObjectTouch
{
    /**
     * When get_loading_status() is true, onSave and onBackPressed only show the interstitial and
     * skip their normal action.
     */
    private ADMOB_CONTROLLER admob_controller;
    private CustomView customView;
    private SeekBar seekbarblur, seekbardraw;
    private View viewDraw, viewAction;
    /**
     * Public static, so other screens can reach it. onbgfilter resets it before launching
     * ScreenEffects, and on a RESULT_OK return under requestCodeFilter whatever it then holds is
     * drawn as the background.
     */
    public static Bitmap bmp;
    /**
     * radius drives Util.fastblur and starts at 10. width and height are the display size, which
     * Util.getImage receives as its target bounds.
     */
    private int radius = 10, width, height;
    /**
     * Request codes (1001, 1002, 1008) must be distinct compile-time constants, because
     * onActivityResult switches on them.
     */
    private final int requestCodeFilter = 1001;
    private String path;
    // for select fixed bg
    private int bgindex = 0;
    private final int gallery = 1002;
    private LinearLayout myGallery, bgListLayout;
    private final int crop = 1008;
    /**
     * Paths from getImagePaths. Each cut-out thumbnail's view id is its index in this list.
     */
    private List<String> listImagePaths;
    /**
     * The object last reported by objecttouch(img, point). It is replaced only by non-null
     * objects, so it keeps the previous object when a null touch arrives.
     */
    private BitmapObject bmpObject;
    /**
     * The background as loaded, before blur or filter. onbgfilter copies it back into bmp.
     */
    public Bitmap bitmapOri;
    private int lastIndex;
    /**
     * Starting colour for the picker.
     */
    private int colorcode = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_photo_paste);
        admob_controller = new ADMOB_CONTROLLER(this);
        admob_controller.load_interstitial_admob_adds();
        customView = (CustomView) findViewById(R.id.customview);

        seekbarblur = (SeekBar) findViewById(R.id.seekbarblur);
        viewDraw = findViewById(R.id.layout_draw);
        seekbardraw = (SeekBar) findViewById(R.id.seekbardraw);
        viewAction = findViewById(R.id.layout_cut_action);
        // Set before the listener is attached, so 20 is not passed to customView here; the view's
        // brush size changes only once the bar moves.
        seekbardraw.setProgress(20);

        seekbardraw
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

                        // The raw progress is used as the brush size, with 0 included.
                        customView.setbrushsize(progress);
                        customView.invalidate();

                    }
                });

        myGallery = (LinearLayout) findViewById(R.id.mygallery);

        bgListLayout = (LinearLayout) findViewById(R.id.bglist);

        listImagePaths = getImagePaths();

        int size = listImagePaths.size();

        // Walks the list backwards, so the strip shows paths in reverse order. Each view still
        // gets id x, which keeps taps mapped to the right list entry.
        for (int x = size - 1; x >= 0; x--)
        {
            myGallery.addView(insertPhoto(listImagePaths.get(x), x));
        }

        // One thumbnail per bundled background, with the view id equal to its Util.bgList index.
        for (int x = 0; x < Util.bgList.length; x++)
        {
            bgListLayout.addView(insertPhoto(x));
        }

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Read before loadBitmap() runs, since the no-URI branch decodes Util.bgList[bgindex].
        bgindex = Util.currentIndex;

        Intent data = getIntent();

        Uri mFileUri = data.getData();
        // check if intent has an image to work with
        if (mFileUri != null)
        {
            // Loading is asynchronous, so bmp and bitmapOri stay unchanged until the task's
            // onPostExecute.
            path = Util.getPath(this, mFileUri);
            loadBitmap(path);
        }
        else
        {
            loadBitmap();
        }

        // When saved cut-outs exist, the last path in the list (the first thumbnail shown) is
        // decoded at full size on the UI thread and placed on the canvas. A failed decode is
        // skipped.
        if (size > 0)
        {
            Bitmap bmapDefault = BitmapFactory.decodeFile(listImagePaths
                    .get(size - 1));
            if (bmapDefault != null)
            {
                customView.loadImages(bmapDefault, listImagePaths.get(size - 1));
                customView.invalidate();

            }
        }
        // Called before the listener is attached, so radius stays 10 instead of being rewritten
        // through onProgressChanged.
        seekbarblur.setProgress(radius);

        seekbarblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The blur starts only when the thumb is released, so one task runs per drag
                // instead of one per progress step.
                getBluredBitmap(bmp);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                radius = progress;

                // Only 0 is replaced: progress 0 gives radius 3, while 1 and 2 are kept as they
                // are.
                if (progress < 1)
                    radius = 3;

            }
        });

    }

    /**
     * Builds a 180x180 centered frame holding a 150x150 subsampled thumbnail of
     * Util.bgList[index]. A tap copies the view id into bgindex and reloads the background through
     * loadBitmap().
     */
    View insertPhoto(final int index)
    {
        Bitmap bm = decodeSampledBitmapFromUri(index, 150, 150);

        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LayoutParams(180, 180));
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LayoutParams(150, 150));
        imageView.setImageBitmap(bm);
        imageView.setId(index);

        imageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                bgindex = v.getId();
                loadBitmap();

            }
        });

        layout.addView(imageView);
        return layout;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels; the second decodes at the computed inSampleSize. id must be a
     * valid index into Util.bgList.
     */
    public Bitmap decodeSampledBitmapFromUri(int id, int reqWidth,
                                             int reqHeight)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), Util.bgList[id], options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(getResources(), Util.bgList[id],
                options);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are ignored, but super is still called for every result.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case requestCodeFilter:

                    if (bmp != null)
                    {
                        customView.setBGBitmap(bmp);
                        customView.invalidate();
                    }
                    break;

                case gallery:

                    if (resultCode == Activity.RESULT_OK)
                    {
                        // The picker was started in single-selection mode, and only the first path
                        // of "pathlist" is loaded.
                        String[] all_path = data
                                .getStringArrayExtra("pathlist");
                        loadBitmap(all_path[0]);
                    }

                    break;

                case crop:

                    // Util.cropped replaces both bmp and bitmapOri, so later filters and blurs
                    // start from it.
                    if (Util.cropped != null)
                    {
                        bmp = Util.cropped;
                        bitmapOri = Util.cropped;
                        customView.setBGBitmap(bmp);
                        customView.invalidate();
                    }

                    break;
                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    public void onbgfilter(View v)
    {
        // Restores the unfiltered background, so each effects session starts from the original
        // instead of from an earlier filter result.
        bmp = bitmapOri;
        Intent intent = new Intent(ScreenPhotoPaste.this, ScreenEffects.class);
        startActivityForResult(intent, requestCodeFilter);

    }

    public void blurClick(View v)
    {
        // Turns off drawing and hides the draw panel, then toggles only the blur bar's visibility.
        customView.setDraw(false);
        viewDraw.setVisibility(View.GONE);
        if (seekbarblur.isShown())
            seekbarblur.setVisibility(View.GONE);
        else
            seekbarblur.setVisibility(View.VISIBLE);
    }

    public void onSave(View v)
    {
        if (admob_controller.get_loading_status())
        {
            admob_controller.show_interstitial();
        }
        else
        {
            final ProgressDialog dialog = new ProgressDialog(
                    ScreenPhotoPaste.this);

            dialog.setMessage("Saving Progress...");
            dialog.setCancelable(false);

            new AsyncTask<Void, Void, Void>()
            {

                @Override
                protected void onPreExecute()
                {
                    // Runs on the UI thread. It clears every object's selection before the
                    // background step reads getsavebitmap().
                    int size = customView.getObjectList().size();

                    for (int x = 0; x < size; x++)
                    {
                        customView.getObjectList().get(x).isSelected(false);
                    }
                    dialog.show();
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                    if (customView.getsavebitmap() != null)
                    {
                        // The file name is the current time in milliseconds. Nothing is written
                        // when getsavebitmap() returns null.
                        BitmapSaveUtil.saveImage(customView.getsavebitmap(),
                                customView.getsavebitmap().getWidth(),
                                customView.getsavebitmap().getHeight(),
                                "" + System.currentTimeMillis());
                    }

                    return null;
                }

                protected void onPostExecute(Void result)
                {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    super.onPostExecute(result);
                }
            }.execute();
        }

    }

    @Override
    public void onBackPressed()
    {
        // The confirmation dialog is reached only when get_loading_status() is false. The activity
        // finishes only through its "Yes" button.
        if (admob_controller.get_loading_status())
        {
            admob_controller.show_interstitial();
        }
        else
        {
            alertMessage();
        }

    }

    private void alertMessage()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ScreenPhotoPaste.this);

        // set title
        alertDialogBuilder.setTitle("Saving Alert !!!");

        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you really want to Exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // set dialog cancelable
        alertDialog.setCancelable(true);

        // show alert
        alertDialog.show();

    }

    /**
     * Decodes Util.bgList[bgindex] at full resolution off the UI thread. bgindex is read when the
     * task runs, not when it is created. On success bmp and bitmapOri point at the same bitmap; a
     * null decode finishes the activity.
     */
    private void loadBitmap()
    {
        AsyncTask<String, Integer, Bitmap> loadImage = new AsyncTask<String, Integer, Bitmap>()
        {

            ProgressDialog progressD;

            @Override
            protected void onPreExecute()
            {
                progressD = new ProgressDialog(ScreenPhotoPaste.this);
                progressD.setMessage("Loading Image...");
                progressD.setCancelable(false);
                progressD.show();

            }

            @Override
            protected Bitmap doInBackground(String... params)
            {
                return BitmapFactory.decodeResource(getResources(),
                        Util.bgList[bgindex]);
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                if (progressD != null && progressD.isShowing())
                    progressD.dismiss();
                if (result != null)
                {
                    bmp = result;
                    bitmapOri = result;
                    customView.setBGBitmap(result);
                    customView.invalidate();

                }
                else
                {
                    finish();
                }

            }
        };
        loadImage.execute();
    }

    /**
     * Loads a file path scaled by Util.getImage to the display size. Any exception becomes null,
     * and a null result finishes the activity, so an unreadable picked image closes this screen.
     */
    private void loadBitmap(String url)
    {

        AsyncTask<String, Integer, Bitmap> loadImage = new AsyncTask<String, Integer, Bitmap>()
        {

            ProgressDialog progressD;

            @Override
            protected void onPreExecute()
            {
                progressD = new ProgressDialog(ScreenPhotoPaste.this);
                progressD.setMessage("Loading Image...");
                progressD.setCancelable(false);
                progressD.show();

            }

            @Override
            protected Bitmap doInBackground(String... params)
            {
                try
                {
                    return Util.getImage(params[0], width, height);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                if (progressD != null && progressD.isShowing())
                    progressD.dismiss();
                if (result != null)
                {
                    bitmapOri = result;
                    bmp = result;
                    customView.setBGBitmap(result);
                    customView.invalidate();
                }
                else
                {

                    finish();
                }

            }
        };
        loadImage.execute(url);
    }

    /**
     * The parameter shadows the static bmp. The result goes only to customView and bmp is never
     * reassigned, so each blur starts from the same source instead of compounding. For example,
     * radius 10 followed by radius 3 shows a radius-3 blur of bmp.
     */
    private void getBluredBitmap(Bitmap bmp)
    {
        AsyncTask<Bitmap, Void, Bitmap> loadBluredImage = new AsyncTask<Bitmap, Void, Bitmap>()
        {

            ProgressDialog progressD;

            @Override
            protected void onPreExecute()
            {
                progressD = new ProgressDialog(ScreenPhotoPaste.this);
                progressD.setMessage("Generating Blur Image...");
                progressD.setCancelable(false);
                progressD.show();
            }

            @Override
            protected Bitmap doInBackground(Bitmap... params)
            {
                try
                {
                    // radius is read on the background thread, so it reflects the value when the
                    // task runs.
                    return Util.fastblur(params[0], radius);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                if (progressD != null && progressD.isShowing())
                    progressD.dismiss();
                if (result != null)
                {
                    customView.setBGBitmap(result);
                    customView.invalidate();
                }

            }
        };
        loadBluredImage.execute(bmp);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the loaded background and the shared cropped bitmap before the view drops its
        // images.
        Util.releasememory(bitmapOri);
        Util.releasememory(Util.cropped);
        customView.unloadImages();
        super.onDestroy();

    }

    public void colorPickerDialog()
    {

        // Opens the picker at colorcode, so it starts from the last confirmed color. Cancel
        // changes nothing.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(ScreenPhotoPaste.this,colorcode,
                new AmbilWarnaDialog.OnAmbilWarnaListener()
                {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color)
                    {
                        colorcode = color;
                        customView.setdrawcolor(color);
                        customView.invalidate();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog)
                    {

                    }
                });
        dialog.show();
    }

    /**
     * Returns a bare 120x120 thumbnail of the file. A tap decodes the full file again and passes
     * it, with its path, to customView.loadImages.
     */
    View insertPhoto(String path, final int index)
    {
        Bitmap bm = decodeSampledBitmapFromUri(path, 120, 120);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LayoutParams(120, 120));
        imageView.setImageBitmap(bm);
        imageView.setId(index);
        imageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                customView.loadImages(
                        BitmapFactory.decodeFile(listImagePaths.get(v.getId())),
                        listImagePaths.get(v.getId()));

                lastIndex = v.getId();
                customView.invalidate();

            }
        });

        return imageView;
    }

    /**
     * Same two-pass decode as the resource version, but reading from a file path.
     */
    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
                                             int reqHeight)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales by the smaller side. For 400x300 at 120 the ratio is 300/120 = 2.5, which rounds to
     * 3. Any side over 1000 raises the value to at least 2: 1200x800 at 120 gives 7, 1100x1100
     * at 1000 gives 2. With a 0x0 size the result is 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {

            if (width > height)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else
            {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        if (height > 1000 || width > 1000)
        {
            inSampleSize = Math.max(inSampleSize, 2);
        }

        return inSampleSize;
    }

    private List<String> getImagePaths()
    {
        // Holds every entry of the folder, in listFiles order and without filtering by type. It
        // stays empty when the folder is null, is not a directory, or cannot be listed.
        List<String> list = new ArrayList<String>();
        File folder = BitmapSaveUtilCropped.getFolder();

        if (folder != null && folder.isDirectory())
        {
            File[] files = folder.listFiles();

            if (files != null && files.length > 0)
            {
                for (int x = 0; x < files.length; x++)
                {
                    list.add(files[x].getPath());
                }
                return list;
            }
            else
            {
                return list;
            }

        }
        return list;
    }

    public void borderClick(View v)
    {
        // Always hides the action panel and blur bar, then toggles the draw panel and customView's
        // draw mode together so the two stay in step.
        viewAction.setVisibility(View.GONE);
        seekbarblur.setVisibility(View.GONE);
        if (viewDraw.isShown())
        {
            viewDraw.setVisibility(View.GONE);
            customView.setDraw(false);
            customView.invalidate();

        }
        else
        {
            viewDraw.setVisibility(View.VISIBLE);
            customView.setDraw(true);
            customView.invalidate();
        }
    }

    public void drawundo(View v)
    {

    }

    public void drawredo(View v)
    {

    }

    public void drawcolor(View v)
    {
        colorPickerDialog();
    }

    @Override
    public void objecttouch(BitmapObject img, MultiTouchController.PointInfo touchPoint)
    {
        // Null touches are ignored, so the previously recorded object stays recorded. touchPoint
        // is not used.
        if (img != null)
        {
            bmpObject = img;

        }
    }

    public void onClick(View v)
    {
        // Acts only after an object has been recorded and while the canvas still holds objects.
        // Filter_Activity is started with no extras.
        if (bmpObject != null && customView.getObjectList().size() > 0)
        {

            switch (v.getId())
            {
                case R.id.dialog_cut_delete:
                    customView.remove(bmpObject);
                    break;
                case R.id.dialog_cut_filter:
                    startActivity(new Intent(ScreenPhotoPaste.this, Filter_Activity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void objecttouch()
    {
        // Clears every selection first, so at most one object ends up selected.
        int size = customView.getObjectList().size();

        for (int x = 0; x < size; x++)
        {
            customView.getObjectList().get(x).isSelected(false);
        }

        if (bmpObject != null)
        {
            bmpObject.isSelected(true);
            // Publishes the selected object's file location through the static field for other
            // screens to read.
            BitmapSaveUtilCropped.FILE_PATH = bmpObject.getFileUrl();
            viewAction.setVisibility(View.VISIBLE);
        }
        else
            viewAction.setVisibility(View.GONE);

        seekbarblur.setVisibility(View.GONE);
        viewDraw.setVisibility(View.GONE);
        customView.invalidate();

    }

    public void cutClick(View v)
    {
        if (findViewById(R.id.cut_list).isShown())
            findViewById(R.id.cut_list).setVisibility(View.GONE);
        else
            findViewById(R.id.cut_list).setVisibility(View.VISIBLE);

        // Hiding the other list keeps at most one of the cut and background lists visible.
        findViewById(R.id.bg_list).setVisibility(View.GONE);
    }

    public void Reset(View v)
    {
        customView.reset();
    }

    public void Undo(View v)
    {
        customView.backonestep();
    }

    public void pickgalleryimage(View v)
    {
        Intent i = new Intent(ScreenPhotoPaste.this, PickerScreen.class);
        i.putExtra("isMultipleMode", false);
        // The single chosen path comes back under the gallery request code.
        startActivityForResult(i, gallery);
    }

    public void bgclick(View v)
    {
        if (findViewById(R.id.bg_list).isShown())
            findViewById(R.id.bg_list).setVisibility(View.GONE);
        else
            findViewById(R.id.bg_list).setVisibility(View.VISIBLE);

        findViewById(R.id.cut_list).setVisibility(View.GONE);

    }

    public void onAddTextnEmoji(View v)
    {
        Intent intent = new Intent(ScreenPhotoPaste.this,
                ScreenTextOnPhoto.class);
        intent.putExtra("text", true);
        // Uses the crop request code, so the returned image is read from Util.cropped in
        // onActivityResult.
        startActivityForResult(intent, crop);
    }

}
