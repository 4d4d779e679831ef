package com.prironex.photobackgrounderaser.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted and centred in the view and lets the user draw a freehand loop around
 * what to keep. When the finger lifts after a loop, the Context (a CropperListener) is told, and
 * getCroppedBitmap cuts the loop out of the photo at the photo's own resolution.
 */
public class FreeHandCropperView extends View
{
	private Bitmap bitmap;
	private Bitmap cutImage;
	/** Photo to view coordinates. */
	private Matrix matrix = new Matrix();
	/** The loop as drawn, in view coordinates. */
	private Path path = new Path();
	private int points;
	/** The finished loop in photo coordinates; null until the finger lifts after a loop. */
	private Path cropPath;
	private Paint paint;

	public FreeHandCropperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.YELLOW);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	/** Shows the cut result, which has the photo's size, in place of the photo. */
	public void setCutImage(Bitmap cutImage) {
		this.cutImage = cutImage;
		invalidate();
	}

	/** Drops the loop and the cut, and shows the whole photo again. */
	public void clearPoints() {
		path.reset();
		points = 0;
		cropPath = null;
		Util.releasememory(cutImage);
		cutImage = null;
		invalidate();
	}

	private void fit() {
		if (bitmap != null)
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cutImage != null) {
			canvas.drawBitmap(cutImage, matrix, null);
		} else if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once a loop is finished, touches wait for clearPoints.
		if (bitmap == null || cropPath != null)
			return true;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			points = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			points++;
			break;
		case MotionEvent.ACTION_UP:
			// A tap or a single stroke encloses nothing.
			if (points > 2) {
				path.close();
				Matrix inverse = new Matrix();
				matrix.invert(inverse);
				cropPath = new Path();
				path.transform(inverse, cropPath);
				((CropperListener) getContext()).onCroppingCompleted();
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * A new ARGB bitmap of the photo's size, transparent outside the loop. Runs off the UI thread.
	 */
	public Bitmap getCroppedBitmap() {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.clipPath(cropPath);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}
}
