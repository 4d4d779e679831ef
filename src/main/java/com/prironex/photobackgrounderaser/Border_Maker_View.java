/*
 * Draws the shared bitmap Util.cropped centred in the view, adding either a glow or a solid border
 * chosen by Util.currentmode and the feather flag, and can render itself to a bitmap for saving.
 * onSizeChanged scales Util.cropped and computes rect1, and onDraw needs both, so drawing depends
 * on layout having happened first. The setters change paint state or sizes and call invalidate to
 * redraw. getBluredPhoto runs the same onDraw path into an offscreen bitmap.
 */
package com.prironex.photobackgrounderaser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.prironex.photobackgrounderaser.utility.Util;

public class Border_Maker_View extends View {


    BlurMaskFilter blurMaskFilter;
    private int brushsize=20;
    Paint paintBlur=new Paint();
    Paint paintBorder=new Paint();
    EmbossMaskFilter embossMaskFilter;
    private int bordersize=20;
    private int bordercorner=20;
    private boolean feathermode;
    private Rect rect1;

    public Border_Maker_View(Context context) {
        super(context);

        initialize(context);

    }

    public Border_Maker_View(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);

    }

    public Border_Maker_View(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @SuppressLint("NewApi")
    private void initialize(Context context) {

        // A software layer makes the mask filters and the PorterDuff passes in onDraw take effect,
        // because hardware-accelerated canvases may ignore mask filters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        blurMaskFilter = new BlurMaskFilter(brushsize,
                BlurMaskFilter.Blur.OUTER);
        paintBlur.setMaskFilter(blurMaskFilter);
        paintBlur.setColor(Color.BLACK);

        paintBorder.setColor(Color.BLACK);

        embossMaskFilter = new EmbossMaskFilter(new float[] { 0, 1, .5f },
                0.8f,3,3);

        // This replaces the blur filter set just above, so paintBlur embosses until setblurradius
        // is called with a size above 2.
        paintBlur.setMaskFilter(embossMaskFilter);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Util.getScaledBitmap is given half the view size, and rect1 centres the result. For
        // example, in a 1000x800 view a 400x300 result gives rect1 (300, 250, 700, 550). Integer
        // halving drops a pixel from odd sizes, so a 401-wide bitmap gets a 400-wide rect.
        Util.cropped=Util.getScaledBitmap(Util.cropped,w/2,h/2);
        rect1= new Rect(w/2-Util.cropped.getWidth()/2,h/2-Util.cropped.getHeight()/2,w/2+Util.cropped.getWidth()/2,h/2+Util.cropped.getHeight()/2);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setblurradius(int size){
        brushsize=size;
        // Sizes of 2 or less are stored but keep the current filter and cause no redraw;
        // BlurMaskFilter rejects radii of zero or below.
        if(brushsize>2){
            blurMaskFilter = new BlurMaskFilter(brushsize,
                    BlurMaskFilter.Blur.OUTER);
            paintBlur.setMaskFilter(blurMaskFilter);
            invalidate();
        }
    }

    public void setborder(int size){
        bordersize=size;
        Log.v("gs","size is "+size);
        invalidate();
    }

    public void setbordercorner(int size){
        bordercorner=size;
        invalidate();
    }




    @Override
    protected void onDraw(Canvas canvas) {
        if(Util.cropped!=null) {
            // Mode 1 always draws the glow. The alpha mask goes through paintBlur twice to
            // strengthen the halo, then the bitmap is drawn unfiltered on top.
            if(Util.currentmode==1) {
                Bitmap bitmaptemp = Util.cropped.extractAlpha();
                canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                canvas.drawBitmap(Util.cropped, null, rect1, null);
            }
            else if(Util.currentmode==2) {
                if(feathermode){
                    Bitmap bitmaptemp = Util.cropped.extractAlpha();
                    canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                    canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                    canvas.drawBitmap(Util.cropped, null, rect1, null);
                }
                else{

                    // rec2 grows rect1 by bordersize on each side. For example, rect1 (300, 250,
                    // 700, 550) with bordersize 20 gives (280, 230, 720, 570).
                    RectF rec2=new RectF(rect1.left-bordersize,rect1.top-bordersize,rect1.right+bordersize,rect1.bottom+bordersize);
                    RectF rec1=new RectF(rect1);
                    paintBorder.setAntiAlias(true);
                    canvas.drawARGB(0, 0, 0, 0);

                    // paintBorder still holds DST_ATOP from the previous frame, so the mode is
                    // cleared before the outer rounded rect is filled.
                    paintBorder.setXfermode(null);
                    canvas.drawRoundRect(rec2, bordercorner, bordercorner, paintBorder);
                    // SRC_OUT over the filled outer shape clears the inner rounded rect, leaving a
                    // frame bordersize wide. DST_ATOP then draws the bitmap into the cleared inner
                    // area.
                    paintBorder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    canvas.drawRoundRect(rec1, bordercorner, bordercorner, paintBorder);
                    paintBorder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                    canvas.drawBitmap(Util.cropped, null, rect1, paintBorder);

                }

            }
            else if(Util.currentmode==3){

                if(feathermode){
                    Bitmap bitmaptemp = Util.cropped.extractAlpha();
                    canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                    canvas.drawBitmap(bitmaptemp, null, rect1, paintBlur);
                    canvas.drawBitmap(Util.cropped, null, rect1, null);
                }
                else{
                    // The ring is a filled circle drawn behind the bitmap, with a radius of half
                    // of rect1's width plus bordersize. For example, a 400-wide rect1 with
                    // bordersize 20 gives a radius of 220.
                    canvas.drawCircle(rect1.centerX(),rect1.centerY(), rect1.width()/2+bordersize,  paintBorder);
                    canvas.drawBitmap(Util.cropped, null, rect1, null);
                }
            }
        }
        super.onDraw(canvas);
    }




    /**
     * Draws the whole view, through onDraw, into a view-sized ARGB_8888 bitmap and passes it to
     * Util.CropBitmapTransparency. The view must already be laid out, since Bitmap.createBitmap
     * throws on a zero width or height.
     */
    public Bitmap getBluredPhoto() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap bitmapreturn=null;
        if (!bitmap.isRecycled()) {
            Canvas c = new Canvas(bitmap);
            draw(c);
            bitmapreturn= Util.CropBitmapTransparency(bitmap);
        }
        return bitmapreturn;
    }

    public void setPaintProperty() {

    }

    public void releasetempmemory() {

    }

    /**
     * Colours both paints but does not call invalidate, so the change appears on the next redraw.
     */
    public void setBorderColor(int color) {
        paintBlur.setColor(color);
        paintBorder.setColor(color);
    }

    public void setFeatherMode(boolean flag){
        feathermode=flag;
        invalidate();
    }


    /**
     * Builds an opaque RGB_565 bitmap that is black wherever nothing is drawn. It draws the alpha
     * mask in white, then an outer blur halo of radius brushsize, then the source with an inner
     * blur over it.
     */
    private Bitmap processingBitmap_Blur(Bitmap tempcropbitmap) {
        int width = tempcropbitmap.getWidth();
        int height = tempcropbitmap.getHeight();
        Paint paint1 = new Paint();

        Bitmap tempblurbitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas tempbitmapCanvas = new Canvas(tempblurbitmap);

        Bitmap bitmaptemp = tempcropbitmap.extractAlpha();

        paint1.setColor(Color.WHITE);
        tempbitmapCanvas.drawBitmap(bitmaptemp, 0.0f, 0.0f, paint1);
        MaskFilter filter = new BlurMaskFilter(brushsize, BlurMaskFilter.Blur.OUTER);

        paint1.setMaskFilter(filter);
        tempbitmapCanvas.drawBitmap(bitmaptemp, 0.0f, 0.0f, paint1);
        MaskFilter filter1 = new BlurMaskFilter(brushsize, BlurMaskFilter.Blur.INNER);
        paint1.setMaskFilter(filter1);
        tempbitmapCanvas.drawBitmap(tempcropbitmap, 0.0f, 0.0f, paint1);

        return tempblurbitmap;

    }

}
