/*
 * Walks the paste-photo flow in Robolectric from the main menu to ScreenPhotoPaste. The test
 * plants a text file named like a PNG, then a red and a blue PNG, in DCIM, opens PickerScreen with
 * the intent the menu started, and checks the grid order and tile heights. Tapping the newest
 * image must finish the picker with its path, and feeding that result back to the menu must open
 * the paste screen on the blue image. A second picker must stay open and cancelled when the
 * unreadable file is tapped.
 */
package com.prironex.photobackgrounderaser.gallery;

import static com.prironex.photobackgrounderaser.TestSupport.idleUntil;
import static com.prironex.photobackgrounderaser.TestSupport.media;
import static com.prironex.photobackgrounderaser.TestSupport.solid;
import static com.prironex.photobackgrounderaser.TestSupport.writePng;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.R;
import com.prironex.photobackgrounderaser.ScreenPhotoPaste;
import com.prironex.photobackgrounderaser.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class PickerScreenTest {

    /**
     * Destroys the process-wide ImageLoader so that the next test's screens configure it again
     * instead of reusing this test's setup.
     */
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Runs the activity through setup and then waits until the grid has one child for each adapter
     * item. This lets callers use grid child positions as adapter positions, and it presumes that
     * every item fits on screen.
     */
    private static PickerScreen open(Intent request) throws InterruptedException {
        PickerScreen picker = Robolectric.buildActivity(PickerScreen.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.gridGallery);
        idleUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
        return picker;
    }

    /**
     * The position is passed as the row id as well, so a listener that reads either one sees the
     * same value.
     */
    private static void tap(PickerScreen picker, int position) {
        GridView grid = picker.findViewById(R.id.gridGallery);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void pastePhotoPicksAnImageNewestFirstAndOpensThePasteScreen() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // A text file with a .png name, used to check how the picker handles a file it cannot
        // decode.
        File notImage = new File(dir, "notes.png");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(notImage)) {
            out.write("not an image");
        }
        File older = writePng(new File(dir, "older.png"), solid(40, 30, Color.RED));
        File newer = writePng(new File(dir, "newer.png"), solid(30, 40, Color.BLUE));
        // The assertions below expect all three files to be listed, with newer.png ahead of
        // older.png.
        media(notImage, older, newer);
        // Cleared so the later wait ends only once the paste screen has loaded its own bitmap.
        ScreenPhotoPaste.bmp = null;

        Activity menu = TestSupport.launch();
        menu.findViewById(R.id.btn_paste_photo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(PickerScreen.class.getName(), request.intent.getComponent().getClassName());

        // The picker is opened with the exact intent the menu sent, so the result can be returned
        // against that request.
        PickerScreen picker = open(request.intent);
        GridView grid = picker.findViewById(R.id.gridGallery);
        // Three tiles means the undecodable file is listed too, not skipped.
        assertEquals(3, grid.getChildCount());
        assertEquals(newer.getPath(), ((GalleryModel) grid.getAdapter().getItem(0)).filePath);
        assertEquals(older.getPath(), ((GalleryModel) grid.getAdapter().getItem(1)).filePath);
        ImageView first = grid.getChildAt(0).findViewById(R.id.imgQueue);
        idleUntil(() -> first.getDrawable() != null);
        // Once a thumbnail has loaded, the tile that failed to decode must still be as tall as the
        // loaded one.
        assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(2).getHeight()); // 2: notes.png

        tap(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertArrayEquals(new String[] {newer.getPath()}, result.getStringArrayExtra("pathlist"));

        // Hands the result to the menu as the system would; the menu then starts the paste screen,
        // which follow launches.
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, result);
        TestSupport.follow(menu, ScreenPhotoPaste.class);
        idleUntil(() -> ScreenPhotoPaste.bmp != null);
        // A blue pixel shows that the chosen newer file, not older.png, was decoded.
        assertEquals(Color.BLUE, ScreenPhotoPaste.bmp.getPixel(1, 1));

        PickerScreen again = open(request.intent);
        tap(again, 2);
        assertFalse(again.isFinishing());
        // The code is still RESULT_CANCELED, so tapping an unreadable entry set no result and did
        // not finish the picker.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
