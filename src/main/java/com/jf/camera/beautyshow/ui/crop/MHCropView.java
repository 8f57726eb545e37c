/*
 * Shows an image file scaled to fit the view and lets the user drag the four edges of a crop box
 * over it. The result can be cut out of the scaled bitmap as one region or as a 3x3 grid of tiles.
 * setImgUris reads viewWidth and viewHeight, which onMeasure sets, to size the bitmap and to set
 * both the image bounds and the starting crop box. Touches then move one edge at a time, kept
 * inside the image bounds. Crop and image coordinates are view pixels, so the cut methods subtract
 * imageLeft and imageTop to reach bitmap pixels.
 */
package com.jf.camera.beautyshow.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.module.core.common.ui.util.ImageProcessor;

public class MHCropView extends View {
    public Bitmap originalBitmap,scaledBitmap,croppedBitmap;
    /**
     * dragMode is 0 when no handle is held, and 1 to 4 while the top, bottom, left or right edge
     * is held; it is set on ACTION_DOWN and read on ACTION_MOVE.
     */
    public int dragMode = 0, cropTop, cropBottom, cropLeft, cropRight ;
    /**
     * The image bounds are where scaledBitmap sits in view coordinates; drags on ACTION_MOVE may
     * not pass them.
     */
    public int downX, downY,imageTop,imageBottom,imageLeft,imageRight;
    public Paint borderPaint, gridPaint, handlePaint;
    /**
     * Only a cropType of 9 changes anything, by drawing the grid lines; any other value gives a
     * plain box.
     */
    public int handleRadius,viewWidth,viewHeight,cropType = 1;

    public ArrayList<Bitmap> cropBitmaps;

    /**
     * Cell sizes use integer division, so a crop width of 301 gives cellWidth 100 and the
     * rightmost pixel is left out. Tiles are added row by row from the top-left, and each call
     * replaces cropBitmaps with a new list.
     */
    public ArrayList<Bitmap> getCrop9Bitmap(){
        cropBitmaps = new ArrayList<>();
        int cellWidth = 1*(cropRight-cropLeft)/3;
        int cellHeight = 1*(cropBottom-cropTop)/3;

        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft, cropTop-imageTop, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + cellWidth, cropTop-imageTop, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + 2 * cellWidth, cropTop-imageTop, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft, cropTop-imageTop + cellHeight, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + cellWidth, cropTop-imageTop + cellHeight, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + 2 * cellWidth, cropTop-imageTop + cellHeight, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft, cropTop-imageTop + 2 * cellHeight, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + cellWidth, cropTop-imageTop + 2 * cellHeight, cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft + 2 * cellWidth, cropTop-imageTop + 2 * cellHeight, cellWidth, cellHeight));

        return cropBitmaps;
    }

    /**
     * View coordinates become bitmap offsets: with imageLeft 50 and cropLeft 80, the cut starts at
     * x = 30 in scaledBitmap.
     */
    public Bitmap getCropBitmap(){
        croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropLeft-imageLeft, cropTop-imageTop, cropRight - cropLeft, cropBottom-cropTop);
        return croppedBitmap;
    }

    public MHCropView(Context context) {
        this(context, null);
    }

    public MHCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * handleRadius is half the width of each touch zone, but the drawn handle circles use only
     * handleRadius/2.
     */
    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#288DFF"));
        borderPaint.setStrokeWidth(ImageProcessor.dpToPx(getContext(),2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#FFFFFF"));
        gridPaint.setStrokeWidth(ImageProcessor.dpToPx(getContext(),1));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.parseColor("#288DFF"));
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handleRadius = ImageProcessor.dpToPx(getContext(),10);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap != null) {
            // The bitmap is centred with the same formula setImgUris uses for imageLeft and
            // imageTop, so the drawn image lines up with the bounds used for clamping and cutting.
            canvas.drawBitmap(scaledBitmap, viewWidth /2-scaledBitmap.getWidth()/2, viewHeight/2-scaledBitmap.getHeight()/2, handlePaint);
            canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);
            // 绘制裁剪框四条边上的中心点
            canvas.drawCircle(cropLeft/2+cropRight/2, cropTop, handleRadius/2, handlePaint);
            canvas.drawCircle(cropRight, cropTop/2+cropBottom/2, handleRadius/2, handlePaint);
            canvas.drawCircle(cropLeft/2+cropRight/2, cropBottom, handleRadius/2, handlePaint);
            canvas.drawCircle(cropLeft, cropTop/2+cropBottom/2, handleRadius/2, handlePaint);
            if (cropType == 9) {
                // The grid lines fall at the same integer thirds that getCrop9Bitmap uses for
                // cellWidth and cellHeight, so they mark the tile edges.
                canvas.drawLine((cropRight - cropLeft) / 3 + cropLeft, cropTop, (cropRight - cropLeft) / 3 + cropLeft, cropBottom, gridPaint);
                canvas.drawLine((cropRight - cropLeft) * 2 / 3 + cropLeft, cropTop, (cropRight - cropLeft) * 2 / 3 + cropLeft, cropBottom, gridPaint);
                canvas.drawLine(cropLeft, (cropBottom - cropTop) * 1 / 3 + cropTop, cropRight, (cropBottom - cropTop) * 1 / 3 + cropTop, gridPaint);
                canvas.drawLine(cropLeft, (cropBottom - cropTop) * 2 / 3 + cropTop, cropRight, (cropBottom - cropTop) * 2 / 3 + cropTop, gridPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取视图的大小
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // On ACTION_DOWN the handles are tested in the order top, bottom, left, right, and the
        // first match wins. Each zone reaches handleRadius*2 either side of the handle, except the
        // left and right zones, which reach handleRadius*4 across. With handleRadius 30, a touch
        // within 60 px of the top-edge midpoint grabs the top edge.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragMode = 0;
                if (downX > cropLeft/2+cropRight/2 - handleRadius*2 && downX < cropLeft/2+cropRight/2 + handleRadius*2
                        && downY > cropTop-handleRadius*2 && downY < cropTop+handleRadius*2) {
                    dragMode = 1;
                    return true;
                }
                if (downX > cropLeft/2+cropRight/2 - handleRadius*2 && downX < cropLeft/2+cropRight/2 + handleRadius*2
                        && downY > cropBottom-handleRadius*2 && downY < cropBottom+handleRadius*2) {
                    dragMode = 2;
                    return true;
                }
                if (downX > cropLeft-handleRadius*4 && downX < cropLeft+handleRadius*4
                        && downY > cropTop/2+cropBottom/2-handleRadius*2 && downY < cropTop/2+cropBottom/2+handleRadius*2) {
                    dragMode = 3;
                    return true;
                }
                if (downX > cropRight-handleRadius*4 && downX < cropRight+handleRadius*4
                        && downY > cropTop/2+cropBottom/2-handleRadius*2 && downY < cropTop/2+cropBottom/2+handleRadius*2) {
                    dragMode = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that would leave the image, or bring the edge within handleRadius of the
                // opposite edge, is dropped rather than clamped. Example: with cropBottom 900 and
                // handleRadius 30, the top edge takes values up to 869. A fast drag past a limit
                // leaves the edge at its last accepted position.
                if (dragMode == 1) {
                    int newTop = (int) event.getY();
                    if (newTop >= imageTop && newTop < cropBottom - handleRadius) {
                        cropTop = newTop;
                        invalidate();
                    }
                } else if (dragMode == 2) {
                    int newBottom = (int) event.getY();
                    if (newBottom > cropTop + handleRadius && newBottom <= imageBottom) {
                        cropBottom = newBottom;
                        invalidate();
                    }
                } else if (dragMode == 3) {
                    int newLeft = (int) event.getX();
                    if (newLeft >= imageLeft && newLeft < cropRight - handleRadius) {
                        cropLeft = newLeft;
                        invalidate();
                    }
                } else if (dragMode == 4) {
                    int newRight = (int) event.getX();
                    if (newRight > cropLeft + handleRadius && newRight <= imageRight) {
                        cropRight = newRight;
                        invalidate();
                    }
                }
                Log.e("123:","location:"+dragMode+"===top:"+cropTop+"===bottom:"+cropBottom+"===left:"+cropLeft+"===right:"+cropRight);
                break;
        }
        // Returning true for every event, including a down that hit no handle, keeps the later
        // move events of the gesture coming to this view.
        return true;
    }

    /**
     * No invalidate here, so a grid change shows only on the next redraw.
     */
    public void setCropType(int type) {
        cropType = type;
    }

    public void setImgUris(String pathName) {
        Log.e("123:。。。","width:"+viewWidth+"===height:"+viewHeight);
        originalBitmap = BitmapFactory.decodeFile(pathName);
        // 缩放位图
        int width = originalBitmap.getWidth();  // 原始图片宽
        int height = originalBitmap.getHeight(); // 原始图片高
        // Subtracting handleRadius*2 leaves a margin for the handles, and the smaller factor keeps
        // the aspect ratio. For a 1080x1920 view, handleRadius 30 and a 4000x3000 image,
        // scaleWidth = 1020/4000 = 0.255 and scaleHeight = 1860/3000 = 0.62. The smaller factor,
        // 0.255, gives a 1020x765 bitmap.
        double scaleWidth = (viewWidth-handleRadius*2) * 1.0 / width; // 宽缩放系数
        double scaleHeight = (viewHeight-handleRadius*2) * 1.0 / height; // 高缩放系数
        double scale = Math.min(scaleWidth, scaleHeight);
        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (width * scale), (int) (height * scale), true);
        // The crop box starts out covering the whole image. With an odd bitmap height such as 765,
        // top and bottom are 382 either side of centre, so the box spans 764 rows.
        cropTop = viewHeight/2 - scaledBitmap.getHeight()/2;
        cropBottom = viewHeight/2 + scaledBitmap.getHeight()/2;
        cropLeft = viewWidth/2 - scaledBitmap.getWidth()/2;
        cropRight = viewWidth/2 + scaledBitmap.getWidth()/2;
        imageTop = viewHeight/2 - scaledBitmap.getHeight()/2;
        imageBottom = viewHeight/2 + scaledBitmap.getHeight()/2;
        imageLeft = viewWidth/2 - scaledBitmap.getWidth()/2;
        imageRight = viewWidth/2 + scaledBitmap.getWidth()/2;
        this.invalidate();
    }

    /**
     * Calling this when some bitmaps are already null is fine, since each one is checked first.
     * The tiles from getCrop9Bitmap are only dropped from the list here, not recycled.
     */
    public void recycleBitmaps(){
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (originalBitmap != null ) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (cropBitmaps != null) {
            cropBitmaps.clear();
            cropBitmaps = null;
        }
    }
}
