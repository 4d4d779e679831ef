/*
 * Lets the user compose styled text, render it to a bitmap and place it over a background image
 * held in a TextEmojiView. The user types into etPreview, which a TextWatcher mirrors into
 * tvPreview. System fonts, size, style and colors are applied to both views, and the tv_done
 * button draws tvPreview into a bitmap for textEmojiView. Touching the placed text, or
 * double-tapping the preview, reopens the editor. onSave renders textEmojiView on a worker thread
 * into Util.cropped and finishes with RESULT_OK. Shared state routes later actions: lastIndex
 * picks the font file for style buttons, and istextColor and isPaintColor decide where a picked
 * color goes.
 */
package com.prironex.photobackgrounderaser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prironex.photobackgrounderaser.utility.MultiTouchController;
import com.prironex.photobackgrounderaser.textemoji.ObjectTouch;
import com.prironex.photobackgrounderaser.textemoji.Photo;
import com.prironex.photobackgrounderaser.textemoji.TextEmojiView;
import com.prironex.photobackgrounderaser.utility.Util;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Of the ObjectTouch callbacks, only edittouch does anything here; the two objecttouch overloads
 * are empty.
 */
public class ScreenTextOnPhoto extends Activity implements ObjectTouch {

    private TextView tvPreview;
    /**
     * Entries of /system/fonts in listing order; a position in this array is both a font sample's
     * view id and a value of lastIndex.
     */
    private File[] FONT_LIST;
    private SeekBar seekbarFontSize;
    private EditText etPreview;
    private LinearLayout font_list_layout, layout_opacity, layout_color;
    private View viewFontEditor, viewFontStyle;
    private GestureDetector gestureDetector;
    private TextEmojiView textEmojiView;
    /**
     * Last color confirmed in the picker, reused as the picker's starting color whatever it was
     * applied to.
     */
    private int colorcode = Color.WHITE;
    /**
     * isPaintColor is set only by drawcolor and outranks istextColor in onOk; it is cleared again
     * on OK or cancel.
     */
    private boolean istextColor, isPaintColor;
    private SeekBar seekbarOpacity;
    private TextView tvU, tvS;
    /**
     * Style buttons rebuild the typeface from FONT_LIST[lastIndex], so a style change keeps the
     * chosen font; 0 means the first listed file.
     */
    private int lastIndex = 0;
    private boolean istext;
    private ADMOB_CONTROLLER admob_controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_text_on_photo);

        admob_controller = new ADMOB_CONTROLLER(this);
        // Loading starts here; onBackPressed and onSave both check get_loading_status before doing
        // their own work.
        admob_controller.load_interstitial_admob_adds();

        istext = getIntent().getBooleanExtra("text", false);
        tvPreview = (TextView) findViewById(R.id.tvpreview);
        tvU = (TextView) findViewById(R.id.tv_underline);
        tvS = (TextView) findViewById(R.id.tv_strike);
        seekbarFontSize = (SeekBar) findViewById(R.id.seekbarfontsize);
        seekbarOpacity = (SeekBar) findViewById(R.id.seekbaropacity);
        etPreview = (EditText) findViewById(R.id.editpreview);
        layout_opacity = (LinearLayout) findViewById(R.id.layout_opacity);

        layout_color = (LinearLayout) findViewById(R.id.layout_color);


        viewFontEditor = findViewById(R.id.view_font_styles);
        viewFontStyle = findViewById(R.id.layout_styles);

        FONT_LIST = new File("/system/fonts").listFiles();
        font_list_layout = (LinearLayout) findViewById(R.id.mygallery);

        // Each sample's id is its array position, so the sample's click handler maps v.getId()
        // straight back to FONT_LIST.
        for (int i = 0; i < FONT_LIST.length; i++) {
            font_list_layout.addView(insertFont(FONT_LIST[i], i));
        }

        textEmojiView = (TextEmojiView) findViewById(R.id.blendview);

        // Waits for the first layout pass of textEmojiView, then removes itself so the background
        // is loaded only once.
        textEmojiView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textEmojiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                loadBitmap();
            }
        });

        // The listener is registered after this call, so setting 30 here fires no callback and
        // does not resize the previews.
        seekbarFontSize.setProgress(30);

        seekbarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is ignored, so the text keeps its last size above 10; for
                // example 25 sets both views to 25 sp, while a later 4 leaves them at 25.
                if (progress > 10) {
                    etPreview.setTextSize(progress);
                    tvPreview.setTextSize(progress);
                }
            }
        });

        seekbarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes straight to textEmojiView; tv_done resets it to 255.
                textEmojiView.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gestureDetector = new GestureDetector(ScreenTextOnPhoto.this, new GestureListener());

        tvPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the preview feed the detector, so a double tap reaches
                // GestureListener.onDoubleTap.
                return gestureDetector.onTouchEvent(event);
            }
        });

        etPreview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edittext) {
                // The edit field is the source and tvPreview the copy; tvPreview is the view later
                // drawn into the bitmap.
                tvPreview.setText(etPreview.getText());
            }
        });


        // These flags only decorate the two style buttons so their labels show underline and
        // strike-through.
        tvU.setPaintFlags(tvPreview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvS.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The code point is above 0xFFFF, so Character.toChars returns a surrogate pair of two
        // chars. The watcher copies this text into tvPreview as well.
        etPreview.setText("Tab Double to Edit " + new String(Character.toChars(0x1F61C)));
        tvPreview.setText("Tab Double to Edit " + new String(Character.toChars(0x1F61C)));


    }

    @Override
    public void onBackPressed() {
        // If an interstitial is loaded, back shows it and the screen stays open. Otherwise the
        // screen closes with RESULT_CANCELED.
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Builds one "Aa" sample in the typeface of fontFile. Its id is index, the position in
     * FONT_LIST.
     */
    private View insertFont(File fontFile, int index) {
        TextView tv = new TextView(getApplicationContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        tv.setPadding(20, 20, 20, 20);
        tv.setTextSize(30);
        tv.setId(index);
        tv.setTextColor(Color.RED);
        // The sample shows the font it stands for, so the user can compare fonts before choosing
        // one.
        tv.setTypeface(Typeface.createFromFile(fontFile));
        tv.setText("Aa");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typeface is loaded again from the file on each tap, and lastIndex records
                // the choice for the style buttons.
                etPreview.setTypeface(Typeface.createFromFile(FONT_LIST[v.getId()]));
                tvPreview.setTypeface(Typeface.createFromFile(FONT_LIST[v.getId()]));
                lastIndex = v.getId();
            }
        });
        return tv;
    }

    /**
     * Dispatches on the clicked view's id. The four panel cases (font, size, color option, style)
     * each hide the other three panels and toggle their own, so after any of them runs only its
     * own panel can be showing.
     */
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.tv_color:
                // Only records the target; colorPickerDialog's onOk reads istextColor to color the
                // text rather than the background.
                istextColor = true;
                colorPickerDialog();
                break;

            case R.id.tv_bgcolor:
                istextColor = false;
                colorPickerDialog();
                break;

            case R.id.tv_bold:
                // setTypeface with a style replaces the previous style rather than adding to it;
                // for example bold followed by italic leaves italic only.
                tvPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.BOLD);
                etPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.BOLD);
                break;

            case R.id.tv_italic:
                tvPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.ITALIC);
                etPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.ITALIC);
                break;

            case R.id.tv_underline:
                // ORs the flag in, so underline is kept together with any flags already set.
                tvPreview.setPaintFlags(tvPreview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                etPreview.setPaintFlags(etPreview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;

            case R.id.tv_strike:
                // Replaces all paint flags with strike-through alone, so an earlier underline is
                // dropped.
                tvPreview.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                etPreview.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                break;

            case R.id.tv_bold_italic:
                tvPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.BOLD_ITALIC);
                etPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.BOLD_ITALIC);
                break;

            case R.id.tv_normal:
                tvPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.NORMAL);
                // Clearing the flags to 0 removes underline and strike-through along with any
                // other paint flag.
                tvPreview.setPaintFlags(0);
                etPreview.setTypeface(Typeface.createFromFile(FONT_LIST[lastIndex]), Typeface.NORMAL);
                etPreview.setPaintFlags(0);
                break;

            case R.id.tv_font:
                seekbarFontSize.setVisibility(View.GONE);
                layout_color.setVisibility(View.GONE);
                viewFontStyle.setVisibility(View.GONE);
                // isShown is true only when the view and all its ancestors are visible, so this
                // toggles what the user actually sees.
                if (font_list_layout.isShown()) {
                    font_list_layout.setVisibility(View.GONE);
                } else
                    font_list_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_size:
                layout_color.setVisibility(View.GONE);
                viewFontStyle.setVisibility(View.GONE);
                font_list_layout.setVisibility(View.GONE);
                if (seekbarFontSize.isShown()) {
                    seekbarFontSize.setVisibility(View.GONE);
                } else
                    seekbarFontSize.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_color_option:
                seekbarFontSize.setVisibility(View.GONE);
                font_list_layout.setVisibility(View.GONE);
                viewFontStyle.setVisibility(View.GONE);

                if (layout_color.isShown()) {
                    layout_color.setVisibility(View.GONE);
                } else
                    layout_color.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_style:
                seekbarFontSize.setVisibility(View.GONE);
                font_list_layout.setVisibility(View.GONE);
                layout_color.setVisibility(View.GONE);
                if (viewFontStyle.isShown()) {
                    viewFontStyle.setVisibility(View.GONE);
                } else
                    viewFontStyle.setVisibility(View.VISIBLE);
                break;

            // Draws the styled preview into a bitmap, places it in textEmojiView and switches to
            // the opacity control.
            case R.id.tv_done:
                textEmojiView.setEditMode(false);
                // getTextBitmap uses tvPreview's current width and height, so the preview must
                // have been laid out before this runs.
                textEmojiView.loadImages(getTextBitmap());
                textEmojiView.invalidate();

                layout_opacity.setVisibility(View.VISIBLE);
                etPreview.setVisibility(View.GONE);
                viewFontEditor.setVisibility(View.GONE);
                seekbarFontSize.setVisibility(View.GONE);
                layout_color.setVisibility(View.GONE);
                // Full opacity for the newly placed text, matching the 0–255 range the opacity
                // seekbar passes on.
                seekbarOpacity.setProgress(255);
                viewFontStyle.setVisibility(View.GONE);

                break;

        }
    }

    private Bitmap getTextBitmap() {
        // A zero width or height makes createBitmap throw IllegalArgumentException; ARGB_8888
        // keeps transparent areas around the text.
        Bitmap bmp = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // draw renders the view's background too, so a background color chosen in the picker
        // becomes part of the placed image.
        tvPreview.draw(canvas);
        return bmp;
    }

    // ------------------- save text on clicked image -------------------
    public void onSave(View v) {
        // When an interstitial is ready, this tap shows it instead of saving.
        if (admob_controller.get_loading_status()) {
            admob_controller.show_interstitial();
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Applying Changes...");
            dialog.setCancelable(false);
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    dialog.show();
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Runs off the UI thread; the result is handed over through the static
                    // Util.cropped, and RESULT_OK below signals that it was set.
                    Util.cropped = textEmojiView.getsavebitmap();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Dismissed before finish so the dialog is not left attached to a finishing
                    // activity.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();

                    super.onPostExecute(result);
                }
            };
            task.execute();
        }
    }

    private void loadBitmap() {
        // The background comes from the static ScreenPhotoPaste.bmp; if it is null the screen
        // closes without setting a result, which Activity treats as RESULT_CANCELED.
        if (ScreenPhotoPaste.bmp != null) {
            textEmojiView.setBGBitmap(ScreenPhotoPaste.bmp);
            textEmojiView.invalidate();

        } else finish();
    }


    /**
     * One picker serves text color, background color and draw color. It opens on colorcode, which
     * starts at white.
     */
    public void colorPickerDialog() {
        AmbilWarnaDialog mColorPickerDialog = new AmbilWarnaDialog(this, colorcode, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Clearing the flag here means the next picker opened from the text tools colors
                // text or background, not the drawing.
                isPaintColor = false;

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Routing example: after drawcolor, isPaintColor is true and only setdrawcolor
                // runs; after tv_color, text color changes; after tv_bgcolor, background color
                // changes.
                if (istextColor && !isPaintColor) {
                    tvPreview.setTextColor(color);
                    etPreview.setTextColor(color);
                } else if (!isPaintColor) {
                    tvPreview.setBackgroundColor(color);
                    etPreview.setBackgroundColor(color);
                }
                if (isPaintColor) {
                    isPaintColor = false;
                    textEmojiView.setdrawcolor(color);
                    textEmojiView.invalidate();
                }
                // Remembered whichever branch ran, so the next picker opens on this color.
                colorcode = color;
            }
        });
        mColorPickerDialog.show();
    }

    @Override
    public void objecttouch(Photo img, MultiTouchController.PointInfo touchPoint) {
    }

    @Override
    public void objecttouch() {


    }

    /**
     * Touching the placed text removes it from textEmojiView and reopens the editor so it can be
     * changed.
     */
    @Override
    public void edittouch(Photo img, MultiTouchController.PointInfo touchPoint) {
        // Edit mode is turned on before the placed text is removed, and the editor views are shown
        // so the text can be restyled and placed again with tv_done.
        textEmojiView.setEditMode(true);
        textEmojiView.remove();
        etPreview.setVisibility(View.VISIBLE);
        viewFontEditor.setVisibility(View.VISIBLE);
    }

    public void Reset(View v) {
        // Delegates to textEmojiView; this class keeps no state of its own for reset or undo.
        textEmojiView.reset();
    }

    public void Undo(View v) {
        textEmojiView.backonestep();
    }

    public void drawcolor(View v) {
        // Must be set before the dialog opens, because onOk checks it first and then clears it.
        isPaintColor = true;
        colorPickerDialog();
    }

    // ---------------------  text touch event -------------------

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Shows the editor and hides the opacity controls. INVISIBLE keeps tvPreview's space
            // in the layout, and returning true consumes the gesture.
            etPreview.setVisibility(View.VISIBLE);
            viewFontEditor.setVisibility(View.VISIBLE);
            tvPreview.setVisibility(View.INVISIBLE);
            layout_opacity.setVisibility(View.GONE);
            return true;
        }
    }

}
