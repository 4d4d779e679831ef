package com.prironex.photobackgrounderaser.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.prironex.photobackgrounderaser.R;

/**
 * State handed from screen to screen, and the image helpers the screens share.
 */
public class Util {

	/** The cut-out, from the cropper on through the eraser, the border maker and the text screen. */
	public static Bitmap cropped;
	/** Border style: 1 halo, 2 rounded border, 3 circle border. */
	public static int currentmode = 1;
	/** Index into bgList of the preset background ScreenPhotoPaste loads without an image. */
	public static int currentIndex;
	public static int[] bgList = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};

	public static void releasememory(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	/**
	 * A copy scaled to fit inside maxWidth x maxHeight with its aspect ratio kept, larger or
	 * smaller than the source.
	 */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The file behind a content:// Uri (MediaStore's DATA column), a file:// Uri or a bare path.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor == null)
				return null;
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * Decodes the image at path, sampled and scaled down to fit inside width x height; null when
	 * it can't be decoded.
	 */
	public static Bitmap getImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height))
			bitmap = getScaledBitmap(bitmap, width, height);
		return bitmap;
	}

	/**
	 * A copy trimmed to the smallest rectangle holding every pixel that is not fully transparent;
	 * null when no pixel shows.
	 */
	public static Bitmap CropBitmapTransparency(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int left = width, top = height, right = -1, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (pixels[y * width + x] >>> 24 != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0)
			return null;
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

	/**
	 * A box-blurred copy: each pixel becomes the mean of its neighbours within radius, first
	 * along the rows, then along the columns. The source is left as it was.
	 */
	public static Bitmap fastblur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = blurLines(pixels, height, width, 1, width, radius);
		pixels = blurLines(pixels, width, height, width, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	private static int[] blurLines(int[] pixels, int lines, int length, int step, int lineStep, int radius) {
		int[] out = new int[pixels.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
					int c = pixels[line * lineStep + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}
}
