/*
 * Canvas view that lets the user move, scale and rotate a stack of Photo objects through a
 * MultiTouchController or, when drawing is on, record blurred freehand strokes over them. In draw
 * mode touch events go to the stroke handlers; otherwise they go to the controller, which calls
 * back into getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale.
 * Selections, edits and gesture ends are forwarded to the hosting Context as an ObjectTouch. Each
 * frame draws a centred background, then the photos in list order, then the stored strokes, then
 * the stroke in progress. setBGBitmap and getsavebitmap rely on the view having been laid out
 * first.
 */
package com.prironex.photobackgrounderaser.textemoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prironex.photobackgrounderaser.PathInfo;
import com.prironex.photobackgrounderaser.utility.MultiTouchController;
import com.prironex.photobackgrounderaser.utility.MultiTouchController.MultiTouchObjectCanvas;
import com.prironex.photobackgrounderaser.utility.MultiTouchController.PointInfo;
import com.prironex.photobackgrounderaser.utility.MultiTouchController.PositionAndScale;
import com.prironex.photobackgrounderaser.utility.Util;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TextEmojiView extends View  implements MultiTouchObjectCanvas<Photo>
{
	//////////////////////////////////////////// multitouch
	private MultiTouchController<Photo> multiTouchController = new MultiTouchController<Photo>(this);
	private PointInfo currTouchPoint = new PointInfo();
	private Photo bitmapObject;
	/**
	 * List order is z-order: index 0 is drawn first, at the bottom, and the last element is on top
	 * and is hit-tested first.
	 */
	public ArrayList<Photo> bitmapObjectList;
	private Context context;

	/////////////////////////////////////////////////////// drawing path
	private Path path; 
	private Paint paint;
	/**
	 * Moves shorter than this many pixels on both axes are dropped, which filters out finger
	 * jitter.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Last accepted stroke point, used as the control point of the next quadratic segment.
	 */
	private float mX, mY;
	/**
	 * Finished strokes, each holding its own Path and Paint, so later brush changes do not restyle
	 * them.
	 */
	private ArrayList<PathInfo> pathInfoList = new ArrayList<PathInfo>();
	private float brushsize=20;
	private PathInfo pathInfo=new PathInfo();

	/**
	 * Bit flags tested in getPositionAndScale; because mUIMode cycles through 0, 1 and 2, at most
	 * one flag is set at a time.
	 */
	private static final int UI_MODE_ROTATE = 1,UI_MODE_ANISOTROPIC_SCALE = 2;
	private int mUIMode = UI_MODE_ROTATE;
	private ObjectTouch objectTouch;
	private boolean eraser=true,draw=false;
	private int color=Color.YELLOW;
	private int width,height;
	private Rect rect1;
	private Bitmap background;

	private boolean editmode;
	public TextEmojiView(Context context) {
		this(context, null);
	}

	public TextEmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context=context;
		multiTouchController.setDoubleTab(context);
		bitmapObjectList = new ArrayList<Photo>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			// A software layer is needed because hardware-accelerated canvases do not apply the
			// BlurMaskFilter used on strokes.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The hosting Context must implement ObjectTouch, otherwise this cast throws
		// ClassCastException during construction.
		objectTouch=(ObjectTouch) context;

		paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		paint.setStrokeWidth(brushsize);

		path=new Path();
	}
	/**
	 * Appends a new Photo tagged with its source path, so it lands on top; no redraw is requested
	 * here.
	 */
	public void loadImages(Bitmap bitmap1,String fileurl) 
	{	
		Resources res = context.getResources();
		bitmapObject=new Photo();
		bitmapObject.load(res, bitmap1);
		bitmapObject.setFileUrl(fileurl);
		bitmapObjectList.add(bitmapObject);
	}
	
	public void delete()
	{
	}
	
	public void loadImages(Bitmap bitmap1) 
	{	
		Resources res = context.getResources();
		bitmapObject=new Photo();
		bitmapObject.load(res, bitmap1);
		bitmapObjectList.add(bitmapObject);
	}

	/**
	 * Calls unload on each Photo but keeps them all in the list.
	 */
	public void unloadImages() 
	{
		int n=bitmapObjectList.size();
		for (int i=0; i<n; i++) 
		{
			bitmapObjectList.get(i).unload();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{	
		super.onDraw(canvas); 
		// Clipping to the background rectangle hides photos and strokes outside it; nothing is
		// clipped until setBGBitmap succeeds.
		if(rect1!=null)
			canvas.clipRect(rect1);
		if(background!=null)
			canvas.drawBitmap( background, null, rect1, null	);

		int n = bitmapObjectList.size();
		for (int i=0; i<n; i++)
		{
			bitmapObjectList.get(i).draw(canvas);
		}
		// Strokes are drawn after the photos, so ink always sits above every object.
		for(int i=0;i<pathInfoList.size();i++)
		{
			canvas.drawPath(pathInfoList.get(i).getPath(),pathInfoList.get(i).getPaint());
		}
		// After touch_up this still references the last stored path, which is why backonestep sets
		// it to null.
		if(path!=null)
		{
			canvas.drawPath(path,paint);
		}
	}

	/**
	 * Each stroke gets a fresh Path and Paint that capture the current brushsize and color, so
	 * setbrushsize and setdrawcolor only affect strokes started afterwards.
	 */
	private void touch_start(float x, float y) 
	{
		pathInfo=new PathInfo();
		path=new Path();
		paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(brushsize);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setMaskFilter(new BlurMaskFilter(20,
                BlurMaskFilter.Blur.NORMAL));
		path.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Smooths the stroke by curving to the midpoint. Example: last point (10,10) and new
			// point (20,14) give dx 10, which passes the tolerance, so quadTo(10,10,15,12) is
			// added and (20,14) becomes the last point.
			path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Each quadTo stops halfway to the last point, so this line finishes the stroke there
		// before it is stored.
		path.lineTo(mX, mY);
		pathInfo.setPath(path);
		pathInfo.setPaint(paint);
		pathInfoList.add(pathInfo);
	}
	public void trackballClicked() {
		// Cycles 1, 2, 0, 1: first rotation only, then separate x/y scale only, then uniform scale
		// without rotation.
		mUIMode = (mUIMode + 1) % 3;
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean handled = false;
		// Draw mode consumes every event and the controller never sees it; getAction is not
		// masked, so secondary-pointer actions match no case.
		if(draw)
		{
			float x = event.getX();
			float y = event.getY(); 
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up();
				invalidate();
				break;
			}
			return true;    	
		}
		else
		{
			handled=multiTouchController.onTouchEvent(event);
		}
		return handled;
	}
	public void reset()
	{
		if(path!=null)
			path.reset();
		if(pathInfoList!=null)
			pathInfoList.clear();
		invalidate();
	}
	public void backonestep(){
		if (pathInfoList.size()>0) {
			pathInfoList.remove(pathInfoList.size()-1);
			path=null;
			invalidate();
		}
	}
	public Photo getDraggableObjectAtPoint(PointInfo pt) {
		float x = pt.getX(), y = pt.getY();
		int n = bitmapObjectList.size();
		// Searches from the end so the topmost object wins where objects overlap; null means
		// nothing contains the point.
		for (int i = n-1; i >= 0; i--) {
			Photo im = bitmapObjectList.get(i);
			if (im.containsPoint(x, y))
				return im;
		}

		return null;
	}
	public void selectObject(Photo im,PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// The host is notified even when im is null.
		objectTouch.objecttouch(im,touchPoint);

		if (im != null) 
		{
			// Removing and re-adding moves the selection to the end of the list, which brings it
			// to the top for drawing and hit-testing.
			bitmapObjectList.remove(im);
			bitmapObjectList.add(im);
		}

		invalidate();
	}
	public void remove()
	{
		bitmapObjectList.clear();
		invalidate();
	}
	public void getPositionAndScale(Photo im,PositionAndScale objPosAndScaleOut) 
	{
		// Example in mode 1: uniform scale is enabled with the mean of scaleX and scaleY (2 and 1
		// give 1.5), anisotropic scale is off and rotation is on.
		objPosAndScaleOut.set(im.getCenterX(), 
				im.getCenterY(), 
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, 
				(im.getScaleX() + im.getScaleY()) / 2, 
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				im.getScaleX(), 
				im.getScaleY(),    
				(mUIMode & UI_MODE_ROTATE) != 0, 
				im.getAngle());
	}   
	public boolean setPositionAndScale(Photo img,PositionAndScale newImgPosAndScale, PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);
		// The view redraws only when the Photo accepts the new transform, and the flag goes back
		// to the controller.
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok)
			invalidate();

		return ok;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stored for setBGBitmap, which does nothing until a non-zero size has been recorded here.
		width=w;
		height=h;

		super.onSizeChanged(w, h, oldw, oldh);
	}
	public void setBGBitmap(Bitmap bgBitmap) {
		if(width>0&&height>0){
			background=Util.getScaledBitmap(bgBitmap,width,height);

			// Centres the scaled background. Example: a 1080x1920 view with a 1080x810 background
			// gives Rect(0,555,1080,1365); integer halving drops a pixel for odd sizes.
			rect1=new Rect(getWidth()/2 -background.getWidth() /2, 
					getHeight()/2-background.getHeight() /2,
					getWidth()/2+background.getWidth() /2, 
					getHeight()/2+background.getHeight() /2);
		}
	}

	public Bitmap getsavebitmap() 
	{
		Bitmap saveBitmap=null;
		// Renders the whole view offscreen, then Util trims the transparent margins; createBitmap
		// throws if the view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		if(!bitmap.isRecycled())
		{
			Canvas canvas = new Canvas(bitmap);
			this.draw(canvas);
			saveBitmap=Util.CropBitmapTransparency(bitmap);
		}
		return saveBitmap;
	}
	public int getObjectListSize()
	{
		return bitmapObjectList.size();
	}
	public ArrayList<Photo> getObjectList()
	{
		// Returns the live list, so changes made by the caller alter what is drawn and hit-tested.
		return bitmapObjectList;
	}
	public void setDraw(boolean b) 
	{
		draw = b;
	}
	public void setbrushsize(int brushsize) {
		this.brushsize = brushsize;
	}
	public void setdrawcolor(int color) {
		this.color = color;
	}
	@Override
	public void touchUp() {
		objectTouch.objecttouch();
	}
	@Override
	public void editObject(Photo obj, PointInfo touchPoint) {
		objectTouch.edittouch(obj,touchPoint);
	}
	public void setEditMode(boolean editmode) {
		this.editmode=editmode;
		invalidate();
	}
	public void setOpacity(int opacity) {
		if(bitmapObjectList.size()>0)
		{
			// Only index 0, the bottom of the stack, is changed, and selectObject's reordering can
			// change which Photo that is.
			bitmapObjectList.get(0).setAlpha(opacity);
			invalidate();
		}
	}


}
