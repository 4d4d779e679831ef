/*
 * Tests for the paste screen, reached as a user would: menu, backgrounds, second preset. The
 * @Before method writes a 60x60 red PNG to the cropped folder as the cut-out, follows that path
 * and waits until the static ScreenPhotoPaste.bmp, the background, has loaded. The CustomView it
 * stores holds the placed cut-outs as BitmapObjects. The tests check saving, blurring, filtering,
 * deleting and thumbnails, judging pixels with the grey, greys and shows helpers.
 */
package com.prironex.photobackgrounderaser;

import static com.prironex.photobackgrounderaser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.gallery.PickerScreen;
import com.prironex.photobackgrounderaser.utility.BitmapObject;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtil;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.prironex.photobackgrounderaser.utility.CustomView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Menu "backgrounds" -> second preset -> the paste screen with the last saved cut-out. */
@RunWith(RobolectricTestRunner.class)
public class PasteTest {
    /**
     * All three are set fresh by openSecondPreset before each test.
     */
    private File cutout;
    private ScreenPhotoPaste paste;
    private CustomView view;

    @Before
    public void openSecondPreset() throws Exception {
        cutout = writePng(new File(BitmapSaveUtilCropped.getFolder(), "cut.png"), solid(60, 60, Color.RED));
        // Cleared so the wait below sees this test's background load, not a bitmap left by an
        // earlier test.
        ScreenPhotoPaste.bmp = null;
        Activity menu = launch();
        menu.findViewById(R.id.btn_background).performClick();
        ScreenBackgrounds backgrounds = follow(menu, ScreenBackgrounds.class);
        ((ViewGroup) backgrounds.findViewById(R.id.bglist)).getChildAt(1).performClick();
        paste = follow(backgrounds, ScreenPhotoPaste.class);
        idleUntil(() -> ScreenPhotoPaste.bmp != null);
        view = paste.findViewById(R.id.customview);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void showsPresetAndCutOutAndSavesBoth() throws Exception {
        // Reference colour taken straight from the bg_2 resource; the loaded background must begin
        // with it.
        int green = BitmapFactory.decodeResource(paste.getResources(), R.drawable.bg_2).getPixel(0, 0);
        assertEquals(green, ScreenPhotoPaste.bmp.getPixel(0, 0));
        // The first placed object must come from the file written in setup.
        assertEquals(cutout.getPath(), view.getObjectList().get(0).getFileUrl());

        // A tap on the object's centre selects it, which brings up the cut action layout.
        tap(view.getObjectList().get(0));
        idleUntil(paste.findViewById(R.id.layout_cut_action)::isShown);
        paste.findViewById(R.id.button_save).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        File[] files = BitmapSaveUtil.getFolder().listFiles();
        // Exactly one file must land in the save folder.
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(paste.findViewById(android.R.id.content).getHeight(), saved.getHeight()); // portrait preset
        // shows scans every pixel for an exact match, so both the preset and the cut-out must be
        // visible in the saved image.
        assertTrue(shows(saved, green) && shows(saved, Color.RED));
    }

    @Test
    public void releasingTheBlurBarShowsABlurredBackgroundAndKeepsBmp() throws Exception {
        // A gallery photo, black left half and white right half, replaces the solid preset.
        Bitmap halves = solid(100, 100, Color.WHITE);
        Canvas canvas = new Canvas(halves);
        // The clip limits drawColor to columns 0 to 49, making the left half black.
        canvas.clipRect(0, 0, 50, 100);
        canvas.drawColor(Color.BLACK);
        File photo = writePng(new File(paste.getCacheDir(), "halves.png"), halves);
        // Kept to spot the replacement by identity rather than by content.
        Bitmap preset = ScreenPhotoPaste.bmp;
        // Invoked as the button handler with a null view; started asserts that PickerScreen opened
        // and supplies the intent for the result.
        paste.pickgalleryimage(null);
        shadowOf(paste).receiveResult(started(paste, PickerScreen.class), Activity.RESULT_OK,
                new Intent().putExtra("pathlist", new String[] {photo.getPath()}));
        idleUntil(() -> ScreenPhotoPaste.bmp != preset);
        Bitmap base = ScreenPhotoPaste.bmp;
        // Before blurring, row 10 of the render is almost all pure black or white, so fewer than 3
        // greys.
        assertTrue(greys(view.getsavebitmap()) < 3);

        SeekBar bar = paste.findViewById(R.id.seekbarblur);
        // The listener is called directly to stand for releasing the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleUntil(() -> greys(view.getsavebitmap()) > 10);
        // The blur shows only in the view's render; bmp must stay the same object with no greys.
        assertSame(base, ScreenPhotoPaste.bmp);
        assertEquals(0, greys(base));
    }

    @Test
    public void selectedCutOutIsFilteredToGreyThenDeleted() throws Exception {
        BitmapObject cut = view.getObjectList().get(0);
        tap(cut);
        paste.findViewById(R.id.dialog_cut_filter).performClick();
        Filter_Activity filter = follow(paste, Filter_Activity.class);
        // Waits until a view with id 15 exists, then clicks it; the preview must turn grey.
        idleUntil(() -> filter.findViewById(15) != null);
        filter.findViewById(15).performClick();
        ImageView preview = filter.findViewById(R.id.customview);
        idleUntil(() -> grey(((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(30, 30)));
        filter.findViewById(R.id.btn_save).performClick();
        idleUntil(filter::isFinishing);
        // Saving the filter rewrites the cut-out file itself, so decoding it shows grey.
        assertTrue(grey(BitmapFactory.decodeFile(cutout.getPath()).getPixel(30, 30)));

        tap(cut);
        paste.findViewById(R.id.dialog_cut_delete).performClick();
        // Deleting the selected cut-out, the only one placed, empties the list.
        assertEquals(0, view.getObjectListSize());
    }

    @Test
    public void largeCutOutGetsASmallThumbnail() throws Exception {
        writePng(new File(BitmapSaveUtilCropped.getFolder(), "large.png"), solid(1200, 800, Color.RED));
        // A second screen built with the same intent must list both files in the cropped folder as
        // thumbnails.
        ScreenPhotoPaste again = Robolectric.buildActivity(ScreenPhotoPaste.class, paste.getIntent()).setup().get();
        ViewGroup strip = again.findViewById(R.id.mygallery);
        assertEquals(2, strip.getChildCount());
        for (int i = 0; i < 2; i++)
            assertTrue(((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap().getWidth() <= 300);
    }

    private void tap(BitmapObject cut) {
        float x = cut.getCenterX(), y = cut.getCenterY();
        // Down and up at the same point 10 ms apart count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean grey(int c) {
        int r = Color.red(c);
        // Equal channels between 21 and 234 count as grey, so the photo's pure black and white
        // never do; 0xFF808080 does.
        return r == Color.green(c) && r == Color.blue(c) && r > 20 && r < 235;
    }

    /** Greys along row 10, where the cut-out is not. */
    private static int greys(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            if (grey(b.getPixel(x, 10))) n++;
        return n;
    }

    private static boolean shows(Bitmap b, int colour) {
        // Returns on the first exact match; false only after every pixel has been checked.
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) return true;
        return false;
    }
}
