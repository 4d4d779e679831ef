/*
 * Drives the CustomView canvas inside ScreenPhotoPaste with synthetic touch events. Before each
 * test, a red 80 by 60 cut-out is saved and the screen is built from an empty intent. Setup waits
 * for the static background bitmap and checks that the view has been laid out. One test selects,
 * drags and pinches the single BitmapObject and reads its centre and scale. The other enters draw
 * mode, renders the view to a bitmap to find yellow stroke pixels, and checks Undo and Reset.
 */
package com.prironex.photobackgrounderaser.utility;

import static com.prironex.photobackgrounderaser.TestSupport.idleUntil;
import static com.prironex.photobackgrounderaser.TestSupport.solid;
import static com.prironex.photobackgrounderaser.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.R;
import com.prironex.photobackgrounderaser.ScreenPhotoPaste;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The paste canvas as ScreenPhotoPaste shows it, with the last saved cut-out placed at start. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewTest {
    /**
     * The file of the saved cut-out, compared later with BitmapSaveUtilCropped.FILE_PATH after a
     * tap.
     */
    private File cutout;
    private ScreenPhotoPaste screen;
    private CustomView view;

    @Before
    public void openPasteScreen() throws Exception {
        cutout = writePng(new File(BitmapSaveUtilCropped.getFolder(), "cut.png"), solid(80, 60, Color.RED));
        // Cleared so the wait below ends only when this screen has set its background.
        ScreenPhotoPaste.bmp = null;
        // Without a URI the screen takes a preset background, as after ScreenBackgrounds.
        screen = Robolectric.buildActivity(ScreenPhotoPaste.class, new Intent()).setup().get();
        idleUntil(() -> ScreenPhotoPaste.bmp != null);
        view = screen.findViewById(R.id.customview);
        // The view must be laid out: the hit point must fall inside it, and Bitmap.createBitmap in
        // pixel() throws on a zero width or height.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void touchSelectsTheCutOutDragMovesItAndPinchEnlargesIt() {
        // Only one object, the saved cut-out, is on the canvas at start.
        assertEquals(1, view.getObjectListSize());
        BitmapObject cut = view.getObjectList().get(0);
        float x = cut.getCenterX(), y = cut.getCenterY();
        // The centre must lie inside the view, or touches aimed at it would miss.
        assertTrue(x < view.getWidth() && y < view.getHeight());

        // A down and up at the same point with no move counts as a tap, which selects the object.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_cut_action).getVisibility());
        assertEquals(cutout.getPath(), BitmapSaveUtilCropped.FILE_PATH);

        // A drag of (30, 20) must move the centre by exactly that much, so no offset or smoothing
        // is applied.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(x + 30, cut.getCenterX(), 0.01);
        assertEquals(y + 20, cut.getCenterY(), 0.01);

        // x and y now follow the moved centre, and the pinch below is placed symmetrically around
        // it.
        x += 30;
        y += 20;
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        // Pointer index 1 is shifted into the action's index bits: ACTION_POINTER_DOWN is 5 and
        // the shift is 8, so the action is 5 | 256 = 261, meaning the second finger went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y);
        // The fingers go from 40 apart to 80 apart, so the expected scale factor is 80 / 40 = 2.
        touch(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 40, y, x + 40, y);
        touch(MotionEvent.ACTION_UP, x - 40, y);
        assertEquals(2, cut.getScaleX(), 0.01);
        assertEquals(2, cut.getScaleY(), 0.01);
        // The hit test must use the enlarged bounds. Because the fingers moved symmetrically, the
        // centre stays at x.
        assertTrue(cut.containsPoint(x + 70, y));
        assertEquals(x, cut.getCenterX(), 0.01);
    }

    @Test
    public void drawModeUndoRemovesTheLastStrokeAndResetRemovesAll() {
        // Draw mode is entered through the same handler a button would call; the view argument is
        // not needed, so null is passed.
        screen.borderClick(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_draw).getVisibility());
        // Two rows 30 pixels apart around the middle, so each stroke can be checked alone.
        float x = view.getWidth() / 2f, upper = view.getHeight() / 2f - 15, lower = upper + 30;
        // The pixel is not yellow before any stroke, so later yellow can only come from a stroke.
        assertNotEquals(Color.YELLOW, pixel(x, upper));
        stroke(x, upper);
        stroke(x, lower);
        assertEquals(Color.YELLOW, pixel(x, upper));
        assertEquals(Color.YELLOW, pixel(x, lower));

        // Undo must remove only the most recent stroke, the lower one.
        screen.Undo(null);
        assertEquals(Color.YELLOW, pixel(x, upper));
        assertNotEquals(Color.YELLOW, pixel(x, lower));

        // The lower stroke is drawn again so that Reset has to clear more than one stroke.
        stroke(x, lower);
        screen.Reset(null);
        assertNotEquals(Color.YELLOW, pixel(x, upper));
        assertNotEquals(Color.YELLOW, pixel(x, lower));
    }

    /** A horizontal stroke across x, from 30 left of it to 30 right. */
    private void stroke(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x - 30, y);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y);
        touch(MotionEvent.ACTION_UP, x + 30, y);
    }

    private int pixel(float x, float y) {
        // Renders the view into a fresh bitmap with draw, so the result shows what the view
        // paints, strokes included. The float coordinates are truncated to pixels.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    /** Sends one event with a pointer at each (x, y) pair. */
    private void touch(int action, float... xy) {
        // The values are read as x, y pairs; a single leftover value would be dropped by the
        // integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their index in the event, which the pointer-index bits in the
            // action rely on.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, there is no meta or button state, precision is 1, and
        // device, edge flags, source and flags are 0. The event goes through the view's normal
        // touch dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
