package com.prironex.photobackgrounderaser.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches on a canvas into moves of its objects: one finger drags the touched object, two
 * fingers also scale it (by their distance, or per axis) and rotate it (by their angle), as the
 * flags the canvas puts into PositionAndScale allow. With double tap on, a double tap on an object
 * asks the canvas to edit it.
 */
public class MultiTouchController<T>
{
	/** Two fingers closer than this (pixels) give no reliable scale or angle. */
	private static final float MIN_SPAN = 30;

	private MultiTouchObjectCanvas<T> objectCanvas;
	private PointInfo currPt = new PointInfo(), startPt = new PointInfo();
	private PositionAndScale startPos = new PositionAndScale(), newPos = new PositionAndScale();
	private T selectedObject;
	private GestureDetector gestureDetector;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas)
	{
		this.objectCanvas = objectCanvas;
	}

	public void setDoubleTab(Context context)
	{
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				PointInfo pt = new PointInfo();
				pt.set(e);
				T obj = objectCanvas.getDraggableObjectAtPoint(pt);
				if (obj != null)
					objectCanvas.editObject(obj, pt);
				return obj != null;
			}
		});
	}

	/** Takes every touch of the canvas, so the whole gesture up to touchUp() comes here. */
	public boolean onTouchEvent(MotionEvent event)
	{
		if (gestureDetector != null)
			gestureDetector.onTouchEvent(event);
		currPt.set(event);
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			objectCanvas.selectObject(selectedObject, currPt);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The finger count changed, so the gesture goes on from where things stand now.
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null)
				drag();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedObject = null;
			objectCanvas.touchUp();
			break;
		}
		return true;
	}

	private void anchor()
	{
		startPt.set(currPt);
		if (selectedObject != null)
			objectCanvas.getPositionAndScale(selectedObject, startPos);
	}

	private void drag()
	{
		float scale = startPos.scale, scaleX = startPos.scaleX, scaleY = startPos.scaleY, angle = startPos.angle;
		if (startPt.count == 2 && currPt.count == 2 && startPt.getSpan() > MIN_SPAN)
		{
			if (startPos.updateScale)
				scale *= currPt.getSpan() / startPt.getSpan();
			if (startPos.updateScaleXY && Math.abs(startPt.dx) > MIN_SPAN)
				scaleX *= Math.abs(currPt.dx / startPt.dx);
			if (startPos.updateScaleXY && Math.abs(startPt.dy) > MIN_SPAN)
				scaleY *= Math.abs(currPt.dy / startPt.dy);
			if (startPos.updateAngle)
				angle += currPt.getAngle() - startPt.getAngle();
		}
		newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff + currPt.y - startPt.y,
				startPos.updateScale, scale, startPos.updateScaleXY, scaleX, scaleY,
				startPos.updateAngle, angle);
		objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
	}

	/** A touch: the finger's position, or the midpoint and spacing of the first two fingers. */
	public static class PointInfo
	{
		private float x, y, dx, dy;
		private int count;

		private void set(MotionEvent e)
		{
			// A finger being lifted no longer counts.
			int lifted = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
			float[] px = new float[2], py = new float[2];
			count = 0;
			for (int i = 0; i < e.getPointerCount() && count < 2; i++)
			{
				if (i == lifted)
					continue;
				px[count] = e.getX(i);
				py[count] = e.getY(i);
				count++;
			}
			dx = count == 2 ? px[1] - px[0] : 0;
			dy = count == 2 ? py[1] - py[0] : 0;
			x = px[0] + dx / 2;
			y = py[0] + dy / 2;
		}

		public void set(PointInfo other)
		{
			x = other.x;
			y = other.y;
			dx = other.dx;
			dy = other.dy;
			count = other.count;
		}

		public float getX()
		{
			return x;
		}

		public float getY()
		{
			return y;
		}

		private float getSpan()
		{
			return (float) Math.hypot(dx, dy);
		}

		private float getAngle()
		{
			return (float) Math.atan2(dy, dx);
		}
	}

	/** An object's centre, scale (uniform or per axis) and angle in radians, and which may change. */
	public static class PositionAndScale
	{
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle)
		{
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff()
		{
			return xOff;
		}

		public float getYOff()
		{
			return yOff;
		}

		public float getScaleX()
		{
			return updateScaleXY ? scaleX : scale;
		}

		public float getScaleY()
		{
			return updateScaleXY ? scaleY : scale;
		}

		public float getAngle()
		{
			return angle;
		}
	}

	public interface MultiTouchObjectCanvas<T>
	{
		/** The object under the point, or null. */
		public T getDraggableObjectAtPoint(PointInfo touchPoint);

		public void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Returns whether the object took the new position and scale. */
		public boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** Called on touch down, with null when no object is under the finger. */
		public void selectObject(T obj, PointInfo touchPoint);

		/** Called when the last finger lifts. */
		public void touchUp();

		/** Called on a double tap on an object, when double tap is on. */
		public void editObject(T obj, PointInfo touchPoint);
	}
}
