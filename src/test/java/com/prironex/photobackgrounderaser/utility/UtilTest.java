/*
 * Tests Util's bitmap helpers in Robolectric. It covers trimming transparent borders, including
 * null for an image with nothing visible, and aspect-preserving fitting into a box, both shrinking
 * and enlarging. It also checks that an undecodable file gives null and that fastblur mixes
 * colours across a black and white edge without changing its source.
 */
package com.prironex.photobackgrounderaser.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prironex.photobackgrounderaser.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void trimmingKeepsJustTheVisiblePixels() {
        Bitmap frame = TestSupport.solid(20, 20, Color.TRANSPARENT);
        // The red block covers x 5 to 8 and y 3 to 12, which is 4 by 10 pixels.
        for (int x = 5; x < 9; x++)
            for (int y = 3; y < 13; y++)
                frame.setPixel(x, y, Color.RED);
        Bitmap trimmed = Util.CropBitmapTransparency(frame);
        assertEquals(4, trimmed.getWidth());
        assertEquals(10, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.RED, trimmed.getPixel(3, 9));

        // A bitmap with no visible pixel trims to null.
        assertNull(Util.CropBitmapTransparency(TestSupport.solid(8, 8, Color.TRANSPARENT)));
    }

    @Test
    public void scalingFitsInsideTheBoxWithTheAspectKept() {
        // 400 by 200 fitted into 100 by 100 uses a factor of 0.25, giving 100 by 50.
        Bitmap larger = Util.getScaledBitmap(TestSupport.solid(400, 200, Color.RED), 100, 100);
        assertEquals(100, larger.getWidth());
        assertEquals(50, larger.getHeight());
        // Small images are enlarged too: 10 by 20 uses a factor of 5, giving 50 by 100.
        Bitmap smaller = Util.getScaledBitmap(TestSupport.solid(10, 20, Color.RED), 100, 100);
        assertEquals(50, smaller.getWidth());
        assertEquals(100, smaller.getHeight());
    }

    @Test
    public void getImageGivesNullForAFileThatIsNotAnImage() throws Exception {
        File text = File.createTempFile("notes", ".png");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not an image");
        }
        assertNull(Util.getImage(text.getPath(), 100, 100));
    }

    @Test
    public void fastblurSoftensAnEdgeAndLeavesItsSource() {
        Bitmap source = TestSupport.solid(20, 20, Color.BLACK);
        for (int x = 10; x < 20; x++)
            for (int y = 0; y < 20; y++)
                source.setPixel(x, y, Color.WHITE);
        Bitmap blurred = Util.fastblur(source, 3);
        // Column 10 is the first white column, within radius 3 of the black half, so its colour is
        // mixed. Column 19 is 9 columns away and stays white.
        int edge = blurred.getPixel(10, 10);
        assertNotEquals(Color.WHITE, edge);
        assertNotEquals(Color.BLACK, edge);
        assertEquals(Color.WHITE, blurred.getPixel(19, 10));
        assertEquals(Color.WHITE, source.getPixel(10, 10));
    }
}
