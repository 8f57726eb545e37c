/*
 * Shows one picture scaled to fit inside the view minus padding and centred, with a single line of
 * text centred on it in textPaint. setImgUris reads the sizes recorded by onMeasure. setText,
 * clearText and setTextColor redraw, and getCropBitmap bakes the same text into a copy of the
 * scaled picture. recycleBitmaps frees both bitmaps; after that nothing is drawn and getCropBitmap
 * returns null.
 */
package com.jf.camera.beautyshow.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.module.core.common.ui.util.ImageProcessor;

public class MHEditView extends View {
    public Bitmap sourceBitmap;
    /**
     * The fitted copy that is drawn and exported; sourceBitmap stays alive until recycleBitmaps.
     */
    public Bitmap scaledBitmap;
    public Paint bitmapPaint;
    public Paint textPaint;
    public String text = "";
    public String textColor = "#FFFFFF";
    public int editType = 1;
    public int padding;
    public int viewWidth;
    public int viewHeight;

    public MHEditView(Context context) {
        this(context, null);
    }

    public MHEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MHEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(ImageProcessor.dpToPx(getContext(), 24));
        // CENTER alignment makes the x passed to drawText the text's horizontal middle.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Space kept on each side of the fitted picture.
        padding = ImageProcessor.dpToPx(getContext(), 10);
    }

    /**
     * 1 文字, 4 水印: both draw the entered text the same way.
     */
    public void setEditType(int type) {
        editType = type;
    }

    /**
     * Must be called after measurement, like MHDrawPaintView.setImgUris: the picture is fitted
     * inside the view minus padding and drawn centred.
     */
    public void setImgUris(String imgUri) {
        sourceBitmap = BitmapFactory.decodeFile(imgUri);
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Before measurement viewWidth is 0, so the scale turns negative and createScaledBitmap
        // rejects the size. Example: a 1080×1200 view with padding 30 and a 3000×4000 picture
        // gives 0.34 and 0.285; the smaller one wins, so the picture becomes 855×1140.
        double scaleWidth = (viewWidth - 2 * padding) * 1.0 / bitmapWidth;
        double scaleHeight = (viewHeight - 2 * padding) * 1.0 / bitmapHeight;
        double scale = Math.min(scaleWidth, scaleHeight);
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
        invalidate();
    }

    public void setText(String content) {
        text = content;
        invalidate();
    }

    public void clearText() {
        text = "";
        invalidate();
    }

    public void setTextColor(String color) {
        textColor = color;
        // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on others.
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /**
     * A new bitmap with the text drawn on the picture; the caller may recycle it. Null before a
     * picture is set.
     */
    public Bitmap getCropBitmap() {
        if (scaledBitmap == null) {
            return null;
        }
        // A mutable copy, so the text is drawn without altering scaledBitmap; it uses the bitmap's
        // own coordinates, matching the translated drawing in onDraw.
        Bitmap result = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawText(new Canvas(result), result.getWidth(), result.getHeight());
        return result;
    }

    // 文字居中绘制在图片上
    public final void drawText(Canvas canvas, int width, int height) {
        if (text.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this centres the glyphs vertically. Ascent -56, descent 14 and
        // height 1140 give baseline 591, which puts the glyph top at 535 and the bottom at 605,
        // around the middle 570.
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap != null) {
            int left = viewWidth / 2 - scaledBitmap.getWidth() / 2;
            int top = viewHeight / 2 - scaledBitmap.getHeight() / 2;
            canvas.drawBitmap(scaledBitmap, left, top, bitmapPaint);
            canvas.save();
            // Translating to the bitmap corner lets drawText use bitmap coordinates, the same ones
            // getCropBitmap uses; save and restore undo the shift.
            canvas.translate(left, top);
            drawText(canvas, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes from the specs themselves, which setImgUris relies on.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public void recycleBitmaps() {
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
