/*
 * Tests for the eraser screen and the border screen, joined by the static Util.cropped. Each test
 * seeds it with a solid bitmap, builds the activity and drives it through touch strokes or button
 * clicks; the remover's save writes the edited bitmap back to Util.cropped, where the assertions
 * read it. The border maker's save is checked through the file at BitmapSaveUtilCropped.FILE_PATH.
 * tearDown resets the ImageLoader singleton and Util.cropped.
 */
package com.prironex.photobackgrounderaser;

import static com.prironex.photobackgrounderaser.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.utility.BitmapSaveUtilCropped;
import com.prironex.photobackgrounderaser.utility.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EraseBorderTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        Util.cropped = null;
    }

    /** A horizontal stroke across the whole view at y. */
    private static void stroke(View view, int y) {
        // Down at the left edge, moves to the middle and the right edge, up at the right edge,
        // with rising event times.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, view.getWidth() / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    @Test
    public void eraseUndoAndSaveHandOnTheCutOut() {
        Util.cropped = solid(100, 440, Color.BLUE); // as tall as a portrait photo fitted to the display
        ScreenRemover remover = Robolectric.buildActivity(ScreenRemover.class).setup().get();
        View view = remover.findViewById(R.id.blendview);
        // Row where a 440 px tall cut-out starts if drawn 1:1 and centred; for a 640 px view it is
        // 100, so view row top + 25 hits bitmap row 25.
        int top = view.getHeight() / 2 - 220;
        stroke(view, top + 25);
        stroke(view, top + 75);
        // Undo drops only the second stroke, so row 75 must be blue again while row 25 stays
        // erased.
        remover.findViewById(R.id.btn_undo).performClick();
        remover.findViewById(R.id.btn_save).performClick();

        Bitmap cut = Util.cropped;
        // Save keeps the full height; rows 439 and 5 lie away from both strokes, so row 5 staying
        // blue bounds the brush's reach below 20 px.
        assertEquals(440, cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(50, 439));
        assertEquals(0, Color.alpha(cut.getPixel(50, 25)));
        assertEquals(Color.BLUE, cut.getPixel(50, 75));
        assertEquals(Color.BLUE, cut.getPixel(50, 5));
        // Saving in the remover must start ScreenBorderMaker.
        started(remover, ScreenBorderMaker.class);
    }

    @Test
    public void strokeBesideThePannedCutOutErasesNothing() {
        Util.cropped = solid(100, 100, Color.BLUE);
        ScreenRemover remover = Robolectric.buildActivity(ScreenRemover.class).setup().get();
        View view = remover.findViewById(R.id.blendview);
        // Dragging across the whole view in zoom mode pans the cut-out a view's width to the right.
        remover.findViewById(R.id.tvzoom).performClick();
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        // A single move spanning the whole width pans the cut-out off the point where it was
        // drawn.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        // tvBrush returns to erasing; the stroke at y now crosses only the area left empty by the
        // pan, so pixel (50, 50) stays blue.
        remover.findViewById(R.id.tvBrush).performClick();
        stroke(view, y);
        remover.findViewById(R.id.btn_save).performClick();
        assertEquals(Color.BLUE, Util.cropped.getPixel(50, 50));
    }

    @Test
    public void borderTakesThePickedColourAndIsSaved() throws Exception {
        // Both statics are set before the activity is built so its creation sees them.
        Util.cropped = solid(100, 100, Color.BLUE);
        Util.currentmode = 2;
        ScreenBorderMaker maker = Robolectric.buildActivity(ScreenBorderMaker.class).setup().get();
        maker.findViewById(R.id.btn_color).performClick();
        // pickColour sets the red, green and blue bars of the latest alert dialog and confirms it.
        pickColour(Color.GREEN);

        maker.findViewById(R.id.btn_save).performClick();
        // Save completes asynchronously, so the test waits for the maker to finish before checking
        // that ScreenPhotoPaste was started.
        idleUntil(() -> maker.isFinishing());
        started(maker, ScreenPhotoPaste.class);
        assertTrue(BitmapSaveUtilCropped.FILE_PATH.contains("/CroppedPhoto/"));
        Bitmap saved = BitmapFactory.decodeFile(BitmapSaveUtilCropped.FILE_PATH);
        int h = saved.getHeight();
        // Green 5 px in from the left edge and blue at the centre show a border drawn around the
        // cut-out, not over it.
        assertEquals(Color.GREEN, saved.getPixel(5, h / 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, h / 2));
    }

    @Test
    public void borderMakerWithoutCutOutCloses() {
        // A device neither starts nor shows an activity that finished in onCreate: create() only.
        ScreenBorderMaker maker = Robolectric.buildActivity(ScreenBorderMaker.class).create().get();
        // Util.cropped is null here, because every tearDown clears it, so the maker shows this
        // toast and finishes.
        assertEquals("Unable to load image...", ShadowToast.getTextOfLatestToast());
        assertTrue(maker.isFinishing());
    }
}
