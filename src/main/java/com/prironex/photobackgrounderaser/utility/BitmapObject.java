package com.prironex.photobackgrounderaser.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.prironex.photobackgrounderaser.utility.MultiTouchController.PositionAndScale;

/**
 * An image placed on a canvas: its centre, scale and angle (radians), and the saved file it came
 * from.
 */
public class BitmapObject
{
	private static final float MIN_SCALE = 0.1f, MAX_SCALE = 10;

	private Bitmap bitmap;
	private String fileUrl;
	private int width, height;
	private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private boolean selected;
	protected Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint framePaint = new Paint();

	/**
	 * The canvas may not have its size yet, so the image starts at scale 1 in the middle of the
	 * display.
	 */
	public void load(Resources res, Bitmap bitmap)
	{
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		DisplayMetrics metrics = res.getDisplayMetrics();
		centerX = metrics.widthPixels / 2f;
		centerY = metrics.heightPixels / 2f;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
	}

	public void unload()
	{
		bitmap.recycle();
		bitmap = null;
	}

	public void draw(Canvas canvas)
	{
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -width / 2f, -height / 2f, paint);
		if (selected)
		{
			// About 3 pixels wide on screen whatever the scale.
			framePaint.setStrokeWidth(3 / Math.min(scaleX, scaleY));
			canvas.drawRect(-width / 2f, -height / 2f, width / 2f, height / 2f, framePaint);
		}
		canvas.restore();
	}

	/** Whether the point falls inside the image as drawn, scaled and rotated. */
	public boolean containsPoint(float x, float y)
	{
		double cos = Math.cos(angle), sin = Math.sin(angle);
		float dx = x - centerX, dy = y - centerY;
		double localX = (dx * cos + dy * sin) / scaleX, localY = (dy * cos - dx * sin) / scaleY;
		return Math.abs(localX) <= width / 2f && Math.abs(localY) <= height / 2f;
	}

	/** Refuses, and returns false, scales that would shrink the image to nothing or blow it up. */
	public boolean setPos(PositionAndScale pos)
	{
		float newScaleX = pos.getScaleX(), newScaleY = pos.getScaleY();
		if (newScaleX < MIN_SCALE || newScaleY < MIN_SCALE || newScaleX > MAX_SCALE || newScaleY > MAX_SCALE)
			return false;
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		scaleX = newScaleX;
		scaleY = newScaleY;
		angle = pos.getAngle();
		return true;
	}

	public void isSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}

	public String getFileUrl()
	{
		return fileUrl;
	}

	public float getCenterX()
	{
		return centerX;
	}

	public float getCenterY()
	{
		return centerY;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public float getAngle()
	{
		return angle;
	}
}
