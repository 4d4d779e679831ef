/*
 * One end-to-end test and one focused test of ScreenTextOnPhoto, opened from the paste screen's
 * text button. Text is typed, given a font and bold, placed on the TextEmojiView, taken back into
 * the editor with a double tap, joined by a second text added by double-tapping the preview, and
 * saved. The save result goes to Util.cropped, and the paste screen adopts it as
 * ScreenPhotoPaste.bmp once the result is delivered. The second test checks that the draw-colour
 * picker leaves the text colour unchanged.
 */
package com.prironex.photobackgrounderaser;

import static com.prironex.photobackgrounderaser.TestSupport.idleUntil;
import static com.prironex.photobackgrounderaser.TestSupport.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prironex.photobackgrounderaser.textemoji.Photo;
import com.prironex.photobackgrounderaser.textemoji.TextEmojiView;
import com.prironex.photobackgrounderaser.utility.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paste screen's text button: style a text, place it, edit it again, save it onto the background. */
@RunWith(RobolectricTestRunner.class)
public class TextOnPhotoTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void styledTextIsPlacedEditedAndSavedAsTheNewBackground() throws Exception {
        // Cleared so the wait sees the default background that a paste screen opened with an empty
        // intent loads.
        ScreenPhotoPaste.bmp = null;
        ScreenPhotoPaste paste = Robolectric.buildActivity(ScreenPhotoPaste.class, new Intent()).setup().get();
        idleUntil(() -> ScreenPhotoPaste.bmp != null);
        // Background colour used to count text pixels in the saved image.
        int background = ScreenPhotoPaste.bmp.getPixel(0, 0);
        paste.findViewById(R.id.button_text).performClick();
        Intent request = started(paste, ScreenTextOnPhoto.class);
        ScreenTextOnPhoto screen = Robolectric.buildActivity(ScreenTextOnPhoto.class, request).setup().get();

        ((EditText) screen.findViewById(R.id.editpreview)).setText("Hello");
        screen.findViewById(R.id.tv_font).performClick();
        ((ViewGroup) screen.findViewById(R.id.mygallery)).getChildAt(1).performClick();
        screen.findViewById(R.id.tv_style).performClick();
        screen.findViewById(R.id.tv_bold).performClick();
        TextView preview = screen.findViewById(R.id.tvpreview);
        assertEquals("Hello", preview.getText().toString());
        assertTrue(preview.getTypeface().isBold());

        // Done places the text: one object on the canvas, opacity controls shown, style panel
        // hidden.
        screen.findViewById(R.id.tv_done).performClick();
        TextEmojiView canvas = screen.findViewById(R.id.blendview);
        assertEquals(1, canvas.getObjectListSize());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_opacity).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_font_styles).getVisibility());

        // A double tap on the placed text takes it back into the editor.
        Photo text = canvas.getObjectList().get(0);
        float x = text.getCenterX(), y = text.getCenterY();
        // Two down and up pairs, at 0 ms and 100 ms, form a double tap; the text leaves the canvas
        // for the editor.
        for (int t : new int[] {0, 100}) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_font_styles).getVisibility());
        assertEquals(0, canvas.getObjectListSize());

        // Done places the edited text on the canvas again.
        screen.findViewById(R.id.tv_done).performClick();
        // A double tap on the preview, through the window as a finger gives it, adds a second text.
        idleUntil(preview::isShown);
        // Window coordinates of the preview; events land 5 px inside it, and t + action puts each
        // UP 1 ms after its DOWN.
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        for (int t : new int[] {0, 100}) for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + action, action, at[0] + 5, at[1] + 5, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_font_styles).getVisibility());
        ((EditText) screen.findViewById(R.id.editpreview)).setText("World");
        screen.findViewById(R.id.tv_done).performClick();
        // The re-placed text plus "World" make two objects.
        assertEquals(2, canvas.getObjectListSize());
        screen.findViewById(R.id.button_save).performClick();
        // Save is asynchronous, so the test waits for the screen to finish before reading its
        // result.
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap saved = Util.cropped;
        int textPixels = 0;
        for (int i = 0; i < saved.getWidth(); i++)
            for (int j = 0; j < saved.getHeight(); j++)
                if (saved.getPixel(i, j) != background) textPixels++;
        assertTrue(textPixels > 50);

        shadowOf(paste).receiveResult(request, Activity.RESULT_OK, null);
        // The paste screen must take Util.cropped itself, by identity, as its new background.
        assertSame(saved, ScreenPhotoPaste.bmp);
    }

    @Test
    public void drawColourLeavesTheTextColour() {
        // Set directly because this screen is built without going through the paste screen.
        ScreenPhotoPaste.bmp = TestSupport.solid(100, 100, Color.WHITE);
        ScreenTextOnPhoto screen = Robolectric.buildActivity(ScreenTextOnPhoto.class).setup().get();
        TextView preview = screen.findViewById(R.id.tvpreview);
        screen.findViewById(R.id.tv_color).performClick();
        TestSupport.pickColour(Color.RED);
        // drawcolor(null) opens a second picker; choosing green there must leave the preview's
        // text red.
        screen.drawcolor(null);
        TestSupport.pickColour(Color.GREEN);
        assertEquals(Color.RED, preview.getCurrentTextColor());
    }
}
