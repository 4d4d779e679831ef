/*
 * An ImageView that shows its image centre-cropped and clipped to a rounded rectangle with
 * 75-pixel corner radii, on a software layer. On each frame onDraw rebuilds the clip path at the
 * current size, then lets ImageView draw inside it.
 */
package com.prironex.photobackgrounderaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	private Paint p1;

	public CustomImageView(Context context) {
		super(context);
		initialize(context);
	}
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	@SuppressLint("NewApi")
	private void initialize(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		p1=new Paint();
		p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * Reused across frames and reset before each rebuild, so older rectangles do not pile up in
	 * the clip.
	 */
	Path path = new Path();

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rec2 = new RectF(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rec2, 75, 75, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
