/*
 * Shows a picture fitted and centred like MHEditView, with up to MAX_STICKERS stickers kept in
 * view coordinates and drawn in list order, so later ones sit on top. On the selected sticker,
 * handle 1 deletes it and handle 3 scales and rotates it about its centre. Any other touch selects
 * the topmost sticker under the finger and drags it. selectSticker keeps current as the only
 * flagged sticker, and getCropBitmap shifts the canvas so the stickers land on the exported
 * picture.
 */
package com.jf.camera.beautyshow.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.jf.camera.beautyshow.R;

import app.module.core.common.sticker.StickerItem;
import app.module.core.common.ui.util.ImageProcessor;

public class MHStickerView extends View {
    public static final int MAX_STICKERS = 10;
    public List<StickerItem> stickers = new ArrayList<>();
    public StickerItem current;
    public Bitmap sourceBitmap;
    public Bitmap scaledBitmap;
    public Paint bitmapPaint;
    public int padding;
    /**
     * Previous touch point; each move drags by the difference and then stores the new point.
     */
    public int lastX;
    public int lastY;
    public int viewWidth;
    public int viewHeight;
    // 选中贴纸的角标：左上删除，右下缩放旋转，另两角只是边框角
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    public Bitmap cornerIcon;
    /**
     * True from a down on the scale handle until the next down; the start values below are
     * snapshots taken at that down and used by every following move.
     */
    public boolean scaling;
    public float startDistance;
    public float startAngle;
    public float startScale;
    public float startRotation;

    public MHStickerView(Context context) {
        this(context, null);
    }

    public MHStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        padding = ImageProcessor.dpToPx(getContext(), 10);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mh_sticker_handle_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mh_sticker_handle_scale);
        cornerIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mh_sticker_handle_corner);
    }

    /**
     * Must be called after measurement: the picture is fitted inside the view minus padding and
     * drawn centred.
     */
    public void setImgUris(String imgUri) {
        sourceBitmap = BitmapFactory.decodeFile(imgUri);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        double scaleWidth = (viewWidth - 2 * padding) * 1.0 / bitmapWidth;
        double scaleHeight = (viewHeight - 2 * padding) * 1.0 / bitmapHeight;
        double scale = Math.min(scaleWidth, scaleHeight);
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
        invalidate();
    }

    /**
     * Adds the sticker at the centre of the picture; false once MAX_STICKERS are on it.
     */
    public boolean addSticker(int resId) {
        // With ten stickers present, the eleventh is refused and nothing changes.
        if (stickers.size() >= MAX_STICKERS) {
            return false;
        }
        StickerItem sticker = new StickerItem();
        sticker.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        sticker.c.set(viewWidth / 2, viewHeight / 2);
        sticker.visible = true;
        sticker.topLeftIcon = deleteIcon;
        sticker.bottomRightIcon = scaleIcon;
        sticker.topRightIcon = cornerIcon;
        sticker.bottomLeftIcon = cornerIcon;
        sticker.updateGeometry();
        // Selected before it is added, so the loop in selectSticker unflags only the earlier
        // stickers.
        selectSticker(sticker);
        stickers.add(sticker);
        invalidate();
        return true;
    }

    public final void selectSticker(StickerItem sticker) {
        for (StickerItem item : stickers) {
            item.setSelected(false);
        }
        current = sticker;
        if (sticker != null) {
            sticker.setSelected(true);
        }
    }

    /**
     * Drops the selection; the stickers stay on the picture.
     */
    public void clearText() {
        // Since onDraw draws a frame only for current, this leaves every sticker without a frame.
        selectSticker(null);
        invalidate();
    }

    /**
     * A new bitmap: the picture with every sticker on it. Null before a picture is set.
     */
    public Bitmap getCropBitmap() {
        if (scaledBitmap == null) {
            return null;
        }
        Bitmap result = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // 贴纸坐标是视图坐标，移到图片坐标
        canvas.translate(-(viewWidth / 2 - scaledBitmap.getWidth() / 2), -(viewHeight / 2 - scaledBitmap.getHeight() / 2));
        // Example: a 1080×1200 view with an 855×1140 picture is offset 113,30, so a sticker
        // centred at view 540,600 lands at 427,570. Parts outside the picture fall off the bitmap,
        // and no frame is drawn here.
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap != null) {
            canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight / 2 - scaledBitmap.getHeight() / 2, bitmapPaint);
        }
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null) {
            current.drawFrame(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
                scaling = false;
                // The delete handle is tested before the scale handle and the hit test, and break
                // ends the down there, so that touch neither scales nor selects.
                if (current != null && current.isTouchingHandle(x, y, 1)) {
                    stickers.remove(current);
                    selectSticker(null);
                    invalidate();
                    break;
                }
                if (current != null && current.isTouchingHandle(x, y, 3)) {
                    scaling = true;
                    startDistance = distanceToCenter(x, y);
                    startAngle = angleToCenter(x, y);
                    startScale = current.getScale();
                    startRotation = current.getRotation();
                    break;
                }
                // The last added sticker is drawn on top, so it is hit first.
                StickerItem hit = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                        break;
                    }
                }
                // A touch on empty space passes null, which deselects.
                selectSticker(hit);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a start distance of 100 and a start scale of 1, a finger now 150
                // away gives scale 1.5; an angle moving from 0 to 90 degrees adds 90 to the start
                // rotation.
                if (current != null && scaling) {
                    // 拖动右下角：到中心的距离比例缩放，绕中心的角度差旋转
                    current.setScale(startScale * distanceToCenter(x, y) / startDistance);
                    current.setRotation(startRotation + angleToCenter(x, y) - startAngle);
                    invalidate();
                } else if (current != null) {
                    // Drags by the movement since the last event; with no sticker selected, the
                    // move only updates the last point.
                    current.translate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
        }
        return true;
    }

    public float distanceToCenter(float x, float y) {
        // Reads current, so it is called only while a sticker is selected.
        return (float) Math.hypot(x - current.c.x, y - current.c.y);
    }

    public float angleToCenter(float x, float y) {
        // atan2 gives degrees in (-180, 180]. Because y grows downward, a positive change turns
        // clockwise on screen, and crossing 180 shifts the rotation by 360 degrees.
        return (float) Math.toDegrees(Math.atan2(y - current.c.y, x - current.c.x));
    }
}
