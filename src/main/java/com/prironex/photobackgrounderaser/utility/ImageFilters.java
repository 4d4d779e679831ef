/*
 * Two engines back most filters: filter runs a per-pixel function over the channel values and
 * clamps red, green and blue to 0..255, while convolve runs a 3x3 kernel with repeated edges.
 * applyRoundCornerEffect and applyWaterMarkEffect draw through a Canvas instead. Each result is a
 * new ARGB_8888 bitmap, and the instance methods keep no state.
 */
package com.prironex.photobackgrounderaser.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * The filters of Filter_Activity. Each returns a new bitmap computed from the source's pixels and
 * leaves the source as it was.
 */
public class ImageFilters {

	/** Changes c, one pixel as {alpha, red, green, blue}; channels are clamped to 0..255 after. */
	private interface PixelFilter {
		void apply(int[] c);
	}

	private static Bitmap filter(Bitmap src, PixelFilter f) {
		int w = src.getWidth(), h = src.getHeight();
		// The whole image sits in one int array of w*h entries; a 1000x1000 photo needs 4 MB for
		// it.
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		// One array is reused for every pixel rather than allocated per pixel.
		int[] c = new int[4];
		for (int i = 0; i < px.length; i++) {
			c[0] = Color.alpha(px[i]);
			c[1] = Color.red(px[i]);
			c[2] = Color.green(px[i]);
			c[3] = Color.blue(px[i]);
			f.apply(c);
			px[i] = Color.argb(c[0], clamp(c[1]), clamp(c[2]), clamp(c[3]));
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}

	/** 3x3 kernel k over each channel, divided by divisor plus offset; edges repeat, alpha kept. */
	private static Bitmap convolve(Bitmap src, int[] k, int divisor, int offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = 0, g = 0, b = 0;
				for (int j = 0; j < 9; j++) {
					// j walks the kernel row by row: j/3-1 gives the row offset and j%3-1 the
					// column offset, so j=0 is (-1,-1) and j=4 the centre; clamping the
					// coordinates repeats edge pixels.
					int p = px[Math.min(h - 1, Math.max(0, y + j / 3 - 1)) * w
							+ Math.min(w - 1, Math.max(0, x + j % 3 - 1))];
					r += k[j] * Color.red(p);
					g += k[j] * Color.green(p);
					b += k[j] * Color.blue(p);
				}
				// Integer division comes before the offset. In a flat area emboss sums to 0 and
				// gives 127; engrave also sums to 0, giving 95; Gaussian weights total 16, so 100
				// stays 1600/16=100; mean removal's weights total 1, so flat areas stay unchanged.
				out[y * w + x] = Color.argb(Color.alpha(px[y * w + x]), clamp(r / divisor + offset),
						clamp(g / divisor + offset), clamp(b / divisor + offset));
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}

	private static int clamp(int v) {
		return Math.min(255, Math.max(0, v));
	}

	private static int grey(int[] c) {
		return (int) (0.299 * c[1] + 0.587 * c[2] + 0.114 * c[3]);
	}

	/** Raises one channel (type 1 red, 2 green, 3 blue) by percent. */
	public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
		// A percent of 50 multiplies by 1.5, so 200 becomes 300 and is clamped to 255.
		return filter(src, c -> c[type] = (int) (c[type] * (1 + percent / 100)));
	}

	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return filter(src, c -> {
			for (int i = 1; i < 4; i++)
				c[i] += value;
		});
	}

	/** Keeps each channel in the share given (0..255) for it. */
	public Bitmap applyColorFilterEffect(Bitmap src, final double red, final double green, final double blue) {
		return filter(src, c -> {
			// Compound assignment truncates to int: a share of 128 turns 200 into 100.
			c[1] *= red / 255;
			c[2] *= green / 255;
			c[3] *= blue / 255;
		});
	}

	/** Rounds each channel down to a multiple of bitOffset. */
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int bitOffset) {
		return filter(src, c -> {
			for (int i = 1; i < 4; i++)
				c[i] = c[i] / bitOffset * bitOffset;
		});
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value is a percentage: 0 gives factor 1, 100 gives 4 and -100 gives 0, which flattens
		// everything to 128. At 50 the factor is 2.25, so 200 becomes 72*2.25+128=290 and is
		// clamped to 255.
		final double contrast = Math.pow((100 + value) / 100, 2);
		return filter(src, c -> {
			for (int i = 1; i < 4; i++)
				c[i] = (int) ((c[i] - 128) * contrast + 128);
		});
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		return convolve(src, new int[] {-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return convolve(src, new int[] {-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return convolve(src, new int[] {1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return convolve(src, new int[] {-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
	}

	public Bitmap applyGammaEffect(Bitmap src, final double red, final double green, final double blue) {
		return filter(src, c -> {
			// A gamma above 1 brightens: red 2 uses exponent 0.5, so 64 becomes about 127.
			c[1] = (int) (255 * Math.pow(c[1] / 255.0, 1 / red));
			c[2] = (int) (255 * Math.pow(c[2] / 255.0, 1 / green));
			c[3] = (int) (255 * Math.pow(c[3] / 255.0, 1 / blue));
		});
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		// Weighted luminance, so pure red 255 becomes grey 76.
		return filter(src, c -> c[1] = c[2] = c[3] = grey(c));
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return filter(src, c -> {
			for (int i = 1; i < 4; i++)
				c[i] = 255 - c[i];
		});
	}

	/** Grey, then each channel raised by depth times its factor. */
	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red, final double green,
			final double blue) {
		return filter(src, c -> {
			int grey = grey(c);
			// Depth 20 with red 1.5 adds 30 to the grey value.
			c[1] = (int) (grey + depth * red);
			c[2] = (int) (grey + depth * green);
			c[3] = (int) (grey + depth * blue);
		});
	}

	/** Keeps only the bits each channel shares with shadingColor. */
	public Bitmap applyShadingFilter(Bitmap src, final int shadingColor) {
		return filter(src, c -> {
			// Bitwise AND, so a red component of 255 keeps red as it is and 0 removes it.
			c[1] &= Color.red(shadingColor);
			c[2] &= Color.green(shadingColor);
			c[3] &= Color.blue(shadingColor);
		});
	}

	/** Corners outside the rounded rectangle of radius round become transparent. */
	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the source's pixels, and anything outside the rounded rectangle stays
		// transparent.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round, paint);
		return result;
	}

	public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color, int alpha,
			int size, boolean underline) {
		// A mutable copy, so drawing the text leaves src as it was; y is the text's baseline.
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		new Canvas(result).drawText(watermark, x, y, paint);
		return result;
	}
}
