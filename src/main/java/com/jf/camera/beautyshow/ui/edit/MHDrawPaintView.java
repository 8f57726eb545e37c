/*
 * A view that shows an image file scaled to fit inside a padded area and centered, and lets the
 * user paint freehand strokes onto a transparent overlay bitmap of the same size. setImgUris reads
 * viewWidth and viewHeight, so it must run after onMeasure. It builds cropBitmap, overlayBitmap
 * and overlayCanvas. Touch moves replace path with one segment in bitmap coordinates. onDraw draws
 * that segment into the overlay, then draws both bitmaps centered and fills the margins.
 * getCropBitmap merges the overlay into cropBitmap, and the eraser and paint modes only switch the
 * stroke paint's transfer mode.
 */
package com.jf.camera.beautyshow.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.module.core.common.ui.util.ImageProcessor;

public class MHDrawPaintView extends View {
    /**
     * Mutable ARGB_8888 copy of the scaled image, so getCropBitmap can draw the overlay into it.
     */
    public Bitmap cropBitmap;
    public Bitmap overlayBitmap;
    public Bitmap sourceBitmap;
    public Canvas overlayCanvas;
    public Paint bgPaint;
    public Paint strokePaint;
    /**
     * Holds only the newest segment; older segments already live in overlayBitmap.
     */
    public Path path;
    public String strokeColor = "#FFFFFF"; // Đổi mã màu ở đây
    /**
     * Margin in pixels kept free on every side when fitting the image, set to 10dp in initPaints.
     */
    public int padding;
    /**
     * Previous touch point in view coordinates, used as the start of the next segment.
     */
    public int lastX;
    public int lastY;
    public int viewWidth;
    public int viewHeight;

    public MHDrawPaintView(Context context) {
        this(context, null);
    }

    public MHDrawPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHDrawPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Draws the overlay onto cropBitmap in place and returns that same bitmap, so strokes become
     * part of the image. It needs setImgUris to have run first.
     */
    public Bitmap getCropBitmap() {
        Canvas cropCanvas = new Canvas(cropBitmap);
        cropCanvas.drawBitmap(overlayBitmap, 0, 0, bgPaint);
        return cropBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropBitmap != null && overlayCanvas != null) {
            if (path == null) {
                path = new Path();
            }
            // Painting into the overlay canvas, not the view canvas, keeps each segment after the
            // path is replaced. A path nulled by setImgUris becomes empty and draws nothing.
            overlayCanvas.drawPath(path, strokePaint);
            // draw crop Bitmap
            canvas.drawBitmap(cropBitmap, viewWidth / 2 - cropBitmap.getWidth() / 2, viewHeight / 2 - cropBitmap.getHeight() / 2, bgPaint);
            // draw overlay Bitmap
            canvas.drawBitmap(overlayBitmap, viewWidth / 2 - cropBitmap.getWidth() / 2, viewHeight / 2 - cropBitmap.getHeight() / 2, bgPaint);
            // cover the area around the bitmap with the background paint
            Rect top = new Rect(0, 0, viewWidth, viewHeight / 2 - cropBitmap.getHeight() / 2);
            // Integer halves can leave an odd-sized bitmap uncovered by one pixel. For a width of
            // 1001, the left edge is 40 and the right rect starts at 1040, over the bitmap's last
            // column.
            Rect left = new Rect(0, 0, viewWidth / 2 - cropBitmap.getWidth() / 2, viewHeight);
            Rect right = new Rect(viewWidth / 2 + cropBitmap.getWidth() / 2, 0, viewWidth, viewHeight);
            Rect bottom = new Rect(0, viewHeight / 2 + cropBitmap.getHeight() / 2, viewWidth, viewHeight);
            canvas.drawRect(top, bgPaint);
            canvas.drawRect(left, bgPaint);
            canvas.drawRect(right, bgPaint);
            canvas.drawRect(bottom, bgPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw spec sizes whatever the measure mode, not the measured dimension.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before an image is loaded are ignored, but DOWN still records the
                // position.
                if (cropBitmap == null) {
                    break;
                }
                path = new Path();
                // Shifts view coordinates into bitmap coordinates by subtracting the bitmap's
                // top-left offset. A touch at x 300 with left 40 maps to 260.
                path.moveTo((lastX - (viewWidth/2 - cropBitmap.getWidth()/2)), (lastY - (viewHeight/2 - cropBitmap.getHeight()/2)));
                path.lineTo((x - (viewWidth/2 - cropBitmap.getWidth()/2)), (y - (viewHeight/2 - cropBitmap.getHeight()/2)));
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for DOWN is what keeps MOVE events arriving.
        return true;
    }

    public void setImgUris(String imgUri) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        // If the file cannot be decoded, decodeFile returns null and the getWidth call below
        // throws.
        sourceBitmap = BitmapFactory.decodeFile(imgUri);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        double viewDisWidth = (viewWidth - 2 * padding) * 1.0;
        double viewDisHeight = (viewHeight - 2 * padding) * 1.0;
        double scaleWidth = viewDisWidth / bitmapWidth;
        double scaleHeight = viewDisHeight / bitmapHeight;
        // The smaller ratio fits both sides. A 1080x1920 view with 30px padding and a 4000x3000
        // image gives 1020/4000 = 0.255 against 0.62, so the image becomes 1020x765.
        double scale = Math.min(scaleWidth, scaleHeight);
        int newWidth = (int) (bitmapWidth * scale);
        int newHeight = (int) (bitmapHeight * scale);

        //生成剪切图片
        cropBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true).copy(Bitmap.Config.ARGB_8888, true);
        int bitmapLeft = viewWidth / 2 - cropBitmap.getWidth() / 2;
        int bitmapTop = viewHeight / 2 - cropBitmap.getHeight() / 2;
        int bitmapRight = viewWidth / 2 + cropBitmap.getWidth() / 2;
        int bitmapBottom = viewHeight / 2 + cropBitmap.getHeight() / 2;

        /**
         * 涂鸦
         */
        overlayCanvas = new Canvas();
        // A fresh transparent overlay sized to the new image, so strokes drawn on the previous
        // image are dropped.
        overlayBitmap = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas.setBitmap(overlayBitmap);
        // the last stroke segment belongs to the previous image
        path = null;

        invalidate();
    }

    public void setStrokeWidth(int size) {
        // Size is taken in dp and converted to pixels.
        strokePaint.setStrokeWidth(ImageProcessor.dpToPx(getContext(), size));
    }

    public void setTextColor(String color) {
        strokeColor = color;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        strokePaint.setColor(Color.parseColor(color));
    }

    /**
     * Nulling the fields makes onDraw skip drawing afterwards; getCropBitmap must not be called
     * until setImgUris runs again.
     */
    public void recycleBitmaps() {
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it before its own
     * fields exist.
     */
    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#F5F5F5"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor(strokeColor));
        strokePaint.setStrokeWidth(ImageProcessor.dpToPx(getContext(), 1));
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.MITER);


        padding = ImageProcessor.dpToPx(getContext(), 10);
        ImageProcessor.dpToPx(getContext(), 10);
    }

    public void resetPaintMode() {
        // Restores the stored color, because eraser strokes keep only the paint's alpha.
        strokePaint.setColor(Color.parseColor(strokeColor));
        strokePaint.setXfermode(null);
    }

    public void setEraserMode() {
        // DST_OUT clears overlay pixels under the stroke, erasing earlier strokes without touching
        // cropBitmap.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
}
