/*
 * Robolectric tests of the freehand cut-out flow. A red photo is picked through the menu and taken
 * via the shape screen into ScreenCropper, where drawLoop traces a closed diamond and save
 * produces the cut-out. Results are read from the static Util.cropped, which tearDown clears along
 * with the ImageLoader singleton so nothing carries into the next test. Work that shows a progress
 * dialog is waited out with awaitProgress, which runs the main looper through idleUntil until that
 * dialog closes.
 */
package com.prironex.photobackgrounderaser;

import static com.prironex.photobackgrounderaser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.gallery.PickerScreen;
import com.prironex.photobackgrounderaser.utility.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutOutTest {

    @After
    public void tearDown() {
        // ImageLoader.getInstance() is a singleton shared by every test in the JVM, so it is
        // destroyed after each one.
        ImageLoader.getInstance().destroy();
        // Util.cropped is static, so a value left here would be read by the next test's
        // assertions.
        Util.cropped = null;
    }

    /** Waits out the progress dialog on screen now. */
    private static void awaitProgress() throws InterruptedException {
        // The dialog is captured before idling so the wait tracks this dialog, not one opened
        // later while the looper runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
    }

    /** Draws a diamond of radius 40 px around the view's centre. */
    private static void drawLoop(View view) {
        // Vertices go top, right, bottom, left and back to top, each 40 px from the centre; with
        // cx = 160 the first point is (160, cy - 40).
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        int[][] p = {{cx, cy - 40}, {cx + 40, cy}, {cx, cy + 40}, {cx - 40, cy}, {cx, cy - 40}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < p.length; i++) {
            // Only the first event is ACTION_DOWN; event times t + i rise with each point so the
            // moves stay in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p[i][0], p[i][1], 0));
        }
        // The UP at t + 9 follows the last move at t + 4 and lands on the start point, closing the
        // loop.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, cx, cy - 40, 0));
    }

    /**
     * Runs the cropper's full lifecycle with the given intent, then waits out the progress dialog
     * that setup leaves showing.
     */
    private static ScreenCropper cropperWithPhoto(Intent intent) throws InterruptedException {
        ScreenCropper cropper = Robolectric.buildActivity(ScreenCropper.class, intent).setup().get();
        awaitProgress();
        return cropper;
    }

    @Test
    public void addPhotoCutsOutTheLoopAndOpensTheChooser() throws Exception {
        File photo = writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/p.png"),
                solid(200, 100, Color.RED));
        ScreenMenu menu = Robolectric.buildActivity(ScreenMenu.class).setup().get();
        menu.findViewById(R.id.btn_add_photo).performClick();
        // The add-photo button must start PickerScreen for a result; receiveResult then returns
        // the photo's path in the "pathlist" extra.
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(PickerScreen.class.getName(), pick.getComponent().getClassName());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("pathlist", new String[] {photo.getAbsolutePath()}));

        // follow asserts the menu started ScreenShapeType and builds it with that intent.
        ScreenShapeType shape = follow(menu, ScreenShapeType.class);
        shape.findViewById(R.id.btn_circle).performClick();
        assertEquals(3, Util.currentmode);
        Intent crop = started(shape, ScreenCropper.class);
        // The cropper must be opened with the same data Uri the shape screen received.
        assertEquals(shape.getIntent().getData(), crop.getData());

        ScreenCropper cropper = cropperWithPhoto(crop);
        drawLoop(cropper.findViewById(R.id.freehandcropper));
        // Closing the loop starts work behind a progress dialog that must finish before save.
        awaitProgress();
        cropper.findViewById(R.id.btn_save).performClick();
        // Save finishes asynchronously; the chooser is known to be open once the latest dialog
        // holds dialog_edit.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit) != null);

        // 40 view px are 25 photo px: the photo (200 wide) fills the 320 px wide view.
        Bitmap cut = Util.cropped;
        // The diamond spans 80 view px, which is 50 photo px, so the width must fall between 40
        // and 60.
        assertTrue(cut.getWidth() < 60 && cut.getHeight() < 60 && cut.getWidth() > 40);
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // Corners lie outside the diamond's edges, so transparency there shows the cut follows the
        // loop and not its bounding box.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() - 3)));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit).performClick();
        // Choosing edit in the chooser must start ScreenRemover.
        started(cropper, ScreenRemover.class);
    }

    @Test
    public void resetLeavesNothingCut() throws Exception {
        File photo = writePng(new File(Environment.getExternalStorageDirectory(), "DCIM/p.png"),
                solid(200, 100, Color.RED));
        // Cleared here as well so the final assertNull reflects only what this test does.
        Util.cropped = null;
        // The cropper is opened directly with a plain file path as its data, skipping the menu.
        ScreenCropper cropper = cropperWithPhoto(new Intent(RuntimeEnvironment.getApplication(),
                ScreenCropper.class).setData(Uri.parse(photo.getAbsolutePath())));
        View view = cropper.findViewById(R.id.freehandcropper);

        // A save before any loop, a reset, then a loop cut, reset and saved: no chooser opens.
        saveOpensNoChooser(cropper);
        // A reset with no loop drawn must go through without error.
        cropper.findViewById(R.id.btn_reset).performClick();
        drawLoop(view);
        awaitProgress();
        // This reset discards the loop just cut, so the save that follows must leave Util.cropped
        // null.
        cropper.findViewById(R.id.btn_reset).performClick();
        saveOpensNoChooser(cropper);
        assertNull(Util.cropped);
    }

    /**
     * After save, the latest dialog once the wait ends must not hold dialog_done, which means no
     * chooser was opened.
     */
    private static void saveOpensNoChooser(ScreenCropper cropper) throws InterruptedException {
        cropper.findViewById(R.id.btn_save).performClick();
        awaitProgress();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done));
    }
}
