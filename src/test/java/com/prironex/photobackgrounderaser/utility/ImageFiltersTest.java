/*
 * Checks several ImageFilters effects on a solid 100 by 100 bitmap of rgb(200, 100, 30) by reading
 * one pixel from each result. It also checks that the source is left unchanged and that round
 * corners make the corner pixel transparent.
 */
package com.prironex.photobackgrounderaser.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prironex.photobackgrounderaser.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    private final ImageFilters filters = new ImageFilters();
    private final Bitmap src = TestSupport.solid(100, 100, Color.rgb(200, 100, 30));

    @Test
    public void channelRules() {
        // Boost raises only its channel (1 red, 2 green) by the percent, clamped at 255.
        assertEquals(Color.rgb(255, 100, 30), filters.applyBoostEffect(src, 1, 40).getPixel(5, 5));
        // Green 100 raised by 40 percent gives 140. For red, 200 × 1.4 = 280 is clamped to 255.
        assertEquals(Color.rgb(200, 140, 30), filters.applyBoostEffect(src, 2, 40).getPixel(5, 5));
        // Colour depth rounds each channel down to its step.
        assertEquals(Color.rgb(192, 64, 0), filters.applyDecreaseColorDepthEffect(src, 64).getPixel(5, 5));
        // Invert gives 255 minus each channel: 55, 155, 225.
        assertEquals(Color.rgb(55, 155, 225), filters.applyInvertEffect(src).getPixel(5, 5));
        // After all the filters above, the source pixel is unchanged, so each filter wrote to a
        // new bitmap.
        assertEquals(Color.rgb(200, 100, 30), src.getPixel(5, 5));
    }

    @Test
    public void roundCornersClearTheCorner() {
        // A radius of 45 leaves the corner pixel fully transparent while the centre keeps its
        // colour.
        Bitmap round = filters.applyRoundCornerEffect(src, 45);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.rgb(200, 100, 30), round.getPixel(50, 50));
    }
}
