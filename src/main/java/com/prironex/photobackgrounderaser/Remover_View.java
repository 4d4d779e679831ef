/*
 * Shows the shared bitmap Util.cropped centred in the view and lets the user erase parts of it by
 * drawing strokes with a CLEAR-mode paint. Each finger stroke is built by touch_start, touch_move
 * and touch_up into its own Path and Paint, stored in pathInfoList, and replayed over the bitmap
 * on every onDraw; backonestep drops the last stroke and reset drops all of them. While
 * pinch-to-zoom is on, touches pan and zoom the view instead. In erase mode, touch points are
 * mapped back through that same pan and zoom, so strokes land on the bitmap under the finger.
 * setSaving(true) makes onDraw skip pan and zoom, so getErasedPhoto captures the result at its
 * unzoomed place.
 */
package com.prironex.photobackgrounderaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.prironex.photobackgrounderaser.utility.Util;

import java.util.ArrayList;

public class Remover_View extends View {

    /**
     * Last point accepted into the current stroke, in unzoomed view coordinates; touch_move
     * measures the tolerance from it and touch_up ends the path there.
     */
    private float mX, mY;
    private Path path;
    private Paint paint;
    /**
     * Finished strokes in drawing order; onDraw replays all of them and backonestep removes from
     * the end.
     */
    private ArrayList<PathInfo> pathInfoList = new ArrayList<>();
    /**
     * Stroke width is read only when a stroke starts, so a value from setBrushSize applies to the
     * next stroke and never to strokes already drawn.
     */
    private float brushsize = 20;
    private PathInfo pathInfo = new PathInfo();

    /**
     * Minimum movement in pixels along x or y before touch_move adds a segment; smaller jitter is
     * ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private ScaleGestureDetector mScaleDetector;
    /**
     * mScaleFactor is kept between 1 and 3 by ScaleListener; mPosX and mPosY are the pan offset in
     * screen pixels, applied after scaling.
     */
    private float mScaleFactor = 1.f, mPosX, mPosY;
    private float mLastTouchX, mLastTouchY;
    private boolean isPinchToZoom;
    private boolean saving;
    /**
     * Area where Util.cropped is drawn, at its own size and centred in the view; it is rebuilt on
     * each size change.
     */
    private Rect cropRect;
    private Matrix matrix;
    private static final int INVALID_POINTER_ID = -1;

    // Active pointer ID.
    private int mActivePointerId = INVALID_POINTER_ID;

    public Remover_View(Context context) {
        super(context);
        initialize(context);
    }

    public Remover_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public Remover_View(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @SuppressLint("NewApi")
    private void initialize(Context context) {
        // A software layer gives the view its own buffer, so the CLEAR strokes wipe the bitmap
        // drawn beneath them to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(brushsize);

        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleListener());
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Util.cropped must be set before layout, because its size is read here without a null
        // check. Example: a 1080x1600 view and a 500x400 bitmap give the rect 290,600 to 790,1000;
        // an odd width such as 501 loses a pixel to integer division.
        cropRect = new Rect((getWidth() / 2) - Util.cropped.getWidth() / 2, (getHeight() / 2) - Util.cropped.getHeight() / 2,
                (getWidth() / 2) + Util.cropped.getWidth() / 2, (getHeight() / 2) + Util.cropped.getHeight() / 2);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBrushSize(int brushsize) {
        this.brushsize = brushsize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saving branch draws with no pan or zoom, so the bitmap sits exactly at cropRect for
        // the capture.
        if (saving) {
            if (Util.cropped != null) {
                if (!Util.cropped.isRecycled()) {
                    canvas.drawBitmap(Util.cropped, null, cropRect, null);
                }
                for (int i = 0; i < pathInfoList.size(); i++)
                    canvas.drawPath(pathInfoList.get(i).getPath(), pathInfoList.get(i).getPaint());
                if (path != null)
                    canvas.drawPath(path, paint);
            }
        } else {
            // Translate, then scale about the view centre; onTouchEvent builds the same transform
            // with postScale then postTranslate to map touches back.
            canvas.save();
            canvas.translate(mPosX, mPosY);
            canvas.scale(mScaleFactor, mScaleFactor, getWidth()/2, getHeight()/2);

            if (Util.cropped != null) {
                if (!Util.cropped.isRecycled()) {
                    canvas.drawBitmap(Util.cropped, null, cropRect, null);
                }
                // Strokes are drawn after the bitmap, so their CLEAR mode erases its pixels; with
                // no bitmap, nothing is drawn.
                for (int i = 0; i < pathInfoList.size(); i++)
                    canvas.drawPath(pathInfoList.get(i).getPath(), pathInfoList.get(i).getPaint());
                // The stroke in progress is drawn too, so erasing shows while the finger is still
                // moving.
                if (path != null)
                    canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    private void touch_start(float x, float y) {
        // A fresh PathInfo, Path and Paint per stroke keep earlier list entries from being changed
        // by this one.
        pathInfo = new PathInfo();
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushsize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is used as the control point and the midpoint as the end, which
            // smooths the line. Example: mX=10 and x=20 give dx=10, which is at least 4, so the
            // curve ends at x=15.
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

        }
    }

    private void touch_up() {
        // Closes the stroke at the last accepted point, since the quad segments stop at midpoints.
        path.lineTo(mX, mY);
        pathInfo.setPath(path);
        pathInfo.setPaint(paint);
        pathInfoList.add(pathInfo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // In pinch mode, touches only pan and zoom and never add strokes.
        if (isPinchToZoom) {
            mScaleDetector.onTouchEvent(event);
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Save the ID of this pointer.
                    mActivePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position.
                    final int pointerIndex = event
                            .findPointerIndex(mActivePointerId);
                    final float x1 = event.getX(pointerIndex);
                    final float y1 = event.getY(pointerIndex);

                    // Only move if the ScaleGestureDetector isn't processing a
                    // gesture.
                    if (!mScaleDetector.isInProgress()) {
                        final float dx = x1 - mLastTouchX;
                        final float dy = y1 - mLastTouchY;

                        mPosX += dx;
                        mPosY += dy;

                        invalidate();
                    }

                    mLastTouchX = x1;
                    mLastTouchY = y1;

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts which pointer went up from the index bits packed into the action.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }

            }
        } else {
            // Builds the same transform as onDraw and inverts it by hand. Example: width 1000,
            // scale 2 and no pan give MTRANS_X = 500*(1-2) = -500, so a touch at x=700 maps to
            // (700+500)/2 = 600.
            matrix = new Matrix();
            matrix.postScale(mScaleFactor, mScaleFactor, getWidth() / 2, getHeight() / 2);
            matrix.postTranslate(mPosX, mPosY);
            float[] m = new float[9];
            matrix.getValues(m);
            float transX = m[Matrix.MTRANS_X] * -1;
            float transY = m[Matrix.MTRANS_Y] * -1;
            float scaleX = m[Matrix.MSCALE_X];
            float scaleY = m[Matrix.MSCALE_Y];
            // The cast truncates the mapped point to whole pixels.
            float xx = (int) ((x + transX) / scaleX);
            float yy = (int) ((y + transY) / scaleY);
            // The raw action is compared, so the pointer-down and pointer-up events of extra
            // fingers match no case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(xx, yy);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(xx, yy);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
        }
        return true;
    }

    /**
     * Renders the view through onDraw into an ARGB_8888 bitmap, so erased pixels stay transparent,
     * then passes it to Util.CropBitmapTransparency. Call setSaving(true) first to capture without
     * pan/zoom.
     */
    public Bitmap getErasedPhoto() {
        Bitmap erasedPhoto = null;
        // Needs a laid-out view, since createBitmap rejects a zero width or height.
        Bitmap temp = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        if (!temp.isRecycled()) {
            Canvas temCan = new Canvas(temp);
            draw(temCan);
            erasedPhoto = Util.CropBitmapTransparency(temp);
        }

        return erasedPhoto;
    }

    public void reset() {
        if (path != null) {
            path.reset();
        }
        if (pathInfoList != null) {
            pathInfoList.clear();
        }
        invalidate();
    }

    public void backonestep() {
        if (pathInfoList.size() > 0) {
            pathInfoList.remove(pathInfoList.size() - 1);
            // After touch_up, path is the same object as the removed stroke, so it is cleared here
            // to stop onDraw from still drawing it; the next touch_start makes a new one.
            this.path = null;
            invalidate();
        }
    }

    public void setPinchToZoom(boolean isPinchToZoom) {
        this.isPinchToZoom = isPinchToZoom;
        invalidate();
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 3.0f));
            invalidate();
            return true;
        }
    }

    public void setSaving(boolean save) {
        this.saving =save;
    }

}
