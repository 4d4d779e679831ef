/*
 * View that lets the user drag, scale and rotate a stack of BitmapObject items through a
 * MultiTouchController or, with drawing enabled, paint blurred freehand strokes on top. In draw
 * mode touches go to the stroke handlers; otherwise they go to the controller, which calls back
 * here for hit-testing, selection and transform updates. Selection and gesture end are reported to
 * the hosting Context as an ObjectTouch. Frames draw a centred background, then the objects in
 * list order, the stored strokes and the live stroke. The background is sized against the first
 * dimensions the view receives.
 */
package com.prironex.photobackgrounderaser.utility;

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
import com.prironex.photobackgrounderaser.utility.MultiTouchController.MultiTouchObjectCanvas;
import com.prironex.photobackgrounderaser.utility.MultiTouchController.PointInfo;
import com.prironex.photobackgrounderaser.utility.MultiTouchController.PositionAndScale;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CustomView extends View  implements MultiTouchObjectCanvas<BitmapObject>
{
	//////////////////////////////////////////// multitouch
	private MultiTouchController<BitmapObject> multiTouchController = new MultiTouchController<BitmapObject>(this);
	private PointInfo currTouchPoint = new PointInfo();
	private BitmapObject bitmapObject;
	/**
	 * Drawing order is list order: the first item is the bottom layer, and the last is on top and
	 * is found first by getDraggableObjectAtPoint.
	 */
	public ArrayList<BitmapObject> bitmapObjectList;
	private Context context;

	/////////////////////////////////////////////////////// drawing path
	private Path path; 
	private Paint paint;
	/**
	 * Moves shorter than 4 px on both axes are ignored, which thins out redundant points.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;
	/**
	 * Finished strokes; each keeps the Path and Paint it was drawn with.
	 */
	private ArrayList<PathInfo> pathInfoList = new ArrayList<PathInfo>();
	private float brushsize=20;
	private PathInfo pathInfo=new PathInfo();

	/**
	 * Tested bitwise in getPositionAndScale, while trackballClicked cycles mUIMode through 0, 1
	 * and 2.
	 */
	private static final int UI_MODE_ROTATE = 1,UI_MODE_ANISOTROPIC_SCALE = 2;
	private int mUIMode = UI_MODE_ROTATE;
	private ObjectTouch objectTouch;
	private boolean eraser=true,draw=false;
	private int color=Color.YELLOW;
	private int width,height;
	/**
	 * Makes onSizeChanged keep only the first size it is given.
	 */
	private boolean firstImage=true;


	private Rect rect1;
	private Bitmap background;



	public CustomView(Context context) {
		this(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context=context;
		bitmapObjectList = new ArrayList<BitmapObject>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			// Mask filters such as the stroke blur need a software layer, because hardware
			// acceleration does not apply them.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Construction throws ClassCastException unless the Context implements this package's
		// ObjectTouch.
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
	 * Appends a new BitmapObject tagged with its file path; because it is last, it draws on top
	 * once the view is invalidated.
	 */
	public void loadImages(Bitmap bitmap1,String fileurl) 
	{	
		Resources res = context.getResources();
		bitmapObject=new BitmapObject();
		bitmapObject.load(res, bitmap1);
		bitmapObject.setFileUrl(fileurl);
		bitmapObjectList.add(bitmapObject);
	}
	public void loadImages(Bitmap bitmap1) 
	{	
		Resources res = context.getResources();
		bitmapObject=new BitmapObject();
		bitmapObject.load(res, bitmap1);
		bitmapObjectList.add(bitmapObject);
	}

	/**
	 * Objects stay in the list after unload.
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
	protected void onDraw(Canvas canvas){	
		super.onDraw(canvas); 
		// Nothing outside the background rectangle is painted, including objects and strokes.
		if(rect1!=null)
			canvas.clipRect(rect1);
		if(background!=null)
			canvas.drawBitmap( background, null, rect1, null	);

		int n = bitmapObjectList.size();
		for (int i=0; i<n; i++){
			bitmapObjectList.get(i).draw(canvas);
		}
		//draw path
		for(int i=0;i<pathInfoList.size();i++){
			canvas.drawPath(pathInfoList.get(i).getPath(),pathInfoList.get(i).getPaint());
		}
		// Live stroke; backonestep sets it to null so a removed stroke is not still drawn through
		// this reference.
		if(path!=null){
			canvas.drawPath(path,paint);
		}
	}

	/**
	 * Brush size and color are read only here, so changes apply from the next stroke; the SOLID
	 * blur keeps the stroke body opaque and blurs only outside its edge.
	 */
	private void touch_start(float x, float y) {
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
				BlurMaskFilter.Blur.SOLID));
		path.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Adds a quadratic segment that ends at the midpoint of the last and current points.
			// Example: (0,0) then (8,6) gives quadTo(0,0,4,3).
			path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Finishes at the last accepted point, since each quadTo stops halfway to it.
		path.lineTo(mX, mY);
		pathInfo.setPath(path);
		pathInfo.setPaint(paint);
		pathInfoList.add(pathInfo);
	}
	public void trackballClicked() {
		// Mode 1 allows rotation, mode 2 allows separate x and y scale, and mode 0 allows neither;
		// 3 is never reached.
		mUIMode = (mUIMode + 1) % 3;
		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean handled = false;
		// Draw mode swallows every event, so objects cannot be moved until setDraw(false) is
		// called.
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
		else{
			handled=multiTouchController.onTouchEvent(event);
		}
		return handled;
	}
	public void reset(){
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
	public BitmapObject getDraggableObjectAtPoint(PointInfo pt) {
		float x = pt.getX(), y = pt.getY();
		int n = bitmapObjectList.size();
		// Searches from the top down and returns the last-drawn object under the point, or null if
		// none contains it.
		for (int i = n-1; i >= 0; i--) {
			BitmapObject im = bitmapObjectList.get(i);
			if (im.containsPoint(x, y))
				return im;
		}

		return null;
	}
	public void selectObject(BitmapObject im,PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		objectTouch.objecttouch(im,touchPoint);

		if (im != null) 
		{
			// Moving the selection to the end of the list raises it to the top layer.
			bitmapObjectList.remove(im);
			bitmapObjectList.add(im);
		}

		invalidate();
	}
	/**
	 * Null is ignored; otherwise the first matching entry is removed and the view redrawn.
	 */
	public void remove(BitmapObject obj) 
	{
		if(obj!=null){
			bitmapObjectList.remove(obj);
			invalidate();
		}
	}
	public void getPositionAndScale(BitmapObject im,PositionAndScale objPosAndScaleOut) 
	{
		// The uniform scale reported is the mean of the two axes; for example, scaleX 3 and scaleY
		// 1 give 2.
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
	public boolean setPositionAndScale(BitmapObject img,PositionAndScale newImgPosAndScale, PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);
		// Invalidates only if the object accepted the new position, and the flag tells the
		// controller whether it did.
		boolean ok = img.setPos(newImgPosAndScale);
		if (ok)
			invalidate();

		return ok;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Later resizes are ignored, so the background keeps the first measured size even if the
		// view changes size afterwards.
		if(firstImage){
			width=w;
			height=h;
			firstImage=false;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	public void setBGBitmap(Bitmap bgBitmap) {
		// Needs a recorded view size and a non-empty bitmap; otherwise the current background
		// stays as it is.
		if(width>0&&height>0&&bgBitmap.getWidth()>0&&bgBitmap.getHeight()>0){
			background=Util.getScaledBitmap(bgBitmap,width,height);

			// Centred in the first recorded size: for example, 720x1280 with a 720x540 background
			// gives Rect(0,370,720,910).
			rect1=new Rect(width/2 -background.getWidth() /2, 
					height/2-background.getHeight() /2,
					width/2+background.getWidth() /2, 
					height/2+background.getHeight() /2);
		}
	}

	public Bitmap getsavebitmap() 
	{
		Bitmap saveBitmap=null;
		// Draws the view into an offscreen ARGB bitmap and lets Util crop away the transparent
		// borders; a zero view size makes createBitmap throw.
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
	public ArrayList<BitmapObject> getObjectList()
	{
		// The live list is returned, not a copy.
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
		// Forwards the end of a controller gesture to the host.
		objectTouch.objecttouch();
	}
	@Override
	public void editObject(BitmapObject obj, PointInfo touchPoint) {
	}

}
