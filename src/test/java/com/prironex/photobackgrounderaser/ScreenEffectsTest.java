/*
 * Tests for ScreenEffects, the filter screen opened from the paste screen's "Effects" button. The
 * background reaches it through the static ScreenPhotoPaste.bmp, which tearDown resets along with
 * the ImageLoader singleton. The first test loads a striped photo, applies the seventh effect,
 * saves, and hands the result back to the paste screen, whose canvas must then show it. The other
 * two tests check that saving with no filter keeps the same bitmap and that the screen closes when
 * there is no background.
 */
package com.prironex.photobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenEffectsTest {

    @After
    public void tearDown() {
        ScreenPhotoPaste.bmp = null;
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void pixelateBecomesTheBackground() throws Exception {
        // Black with one white column in ten: pixelating by 10 samples each block's white column.
        Bitmap photo = TestSupport.solid(100, 60, Color.BLACK);
        // White columns at x = 5, 15, …, 95; column 50 itself stays black.
        for (int x = 5; x < 100; x += 10)
            for (int y = 0; y < 60; y++)
                photo.setPixel(x, y, Color.WHITE);
        File file = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "photo.png"), photo);
        ScreenPhotoPaste paste = Robolectric.buildActivity(ScreenPhotoPaste.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        // The background loads asynchronously.
        TestSupport.idleUntil(() -> ScreenPhotoPaste.bmp != null);
        View canvas = paste.findViewById(R.id.customview);
        // Before the effect, the canvas centre must not be white.
        assertNotEquals(Color.WHITE, centre(canvas));

        ArrayList<View> effectsButton = new ArrayList<>();
        // Found by its visible text, and the first match is clicked.
        paste.getWindow().getDecorView().findViewsWithText(effectsButton, "Effects", View.FIND_VIEWS_WITH_TEXT);
        effectsButton.get(0).performClick();
        Intent request = TestSupport.started(paste, ScreenEffects.class);
        ScreenEffects effects = Robolectric.buildActivity(ScreenEffects.class, request).setup().get();
        ViewGroup gallery = effects.findViewById(R.id.mygallery);
        assertEquals(20, gallery.getChildCount());

        ((ViewGroup) gallery.getChildAt(6)).getChildAt(0).performClick();
        ImageView shown = effects.findViewById(R.id.customview);
        // The filter runs off the main thread, so the wait ends when the shown bitmap is no longer
        // the bmp object.
        TestSupport.idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != ScreenPhotoPaste.bmp);
        Bitmap filtered = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(100, filtered.getWidth());
        // x = 50 was black, but its 10 px block, columns 50 to 59, takes the white of column 55.
        assertEquals(Color.WHITE, filtered.getPixel(50, 30));

        effects.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        assertTrue(effects.isFinishing());
        // Once save returns RESULT_OK and finishes, the result is delivered to the paste screen,
        // whose canvas centre must now be white.
        shadowOf(paste).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Color.WHITE, centre(canvas));
    }

    @Test
    public void saveWithoutAFilterKeepsTheBackground() {
        Bitmap background = TestSupport.solid(100, 60, Color.BLACK);
        ScreenPhotoPaste.bmp = background;
        ScreenEffects effects = Robolectric.buildActivity(ScreenEffects.class).setup().get();
        effects.findViewById(R.id.btn_save).performClick();
        // With no filter chosen, bmp must remain the very same object.
        assertSame(background, ScreenPhotoPaste.bmp);
    }

    @Test
    public void closesWithoutBackground() {
        ScreenPhotoPaste.bmp = null;
        // With no background, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ScreenEffects.class).setup().get().isFinishing());
    }

    private static int centre(View view) {
        // Draws the view into a fresh ARGB bitmap of its own size and reads the pixel at half its
        // width and height.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
