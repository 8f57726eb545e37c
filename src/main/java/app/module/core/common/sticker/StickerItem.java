/*
 * Holds a sticker bitmap's placement: center c, scale, rotation and flips. updateGeometry derives
 * the half-diagonal radius and corner angle from the bitmap size and scale. pointAtAngle then
 * places each corner at the center plus radius along rotation plus or minus that angle, and these
 * corners feed drawFrame, isTouchingHandle and contains. radius and angle are recomputed only by
 * translate and by an accepted setScale, so corners are meaningless until one of those runs after
 * a bitmap is set.
 */
package app.module.core.common.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    public Point c = new Point();
    public boolean selected;
    public boolean visible;
    public Paint p = new Paint();
    public Bitmap bitmap;
    public Bitmap topLeftIcon;
    public Bitmap topRightIcon;
    public Bitmap bottomLeftIcon;
    public Bitmap bottomRightIcon;
    public float radius;
    public float angle;
    public float scale = 1f;
    public float rotation;
    public boolean flippedH;
    public boolean flippedV;

    public void draw(Canvas canvas) {
        // The outer restore sits after the catch, so the canvas is restored even if drawBitmap
        // throws, for example on a null bitmap.
        int saveCount = canvas.save();
        try {
            canvas.translate(c.x, c.y);
            canvas.scale(scale, scale);

            int innerCount = canvas.save();
            canvas.rotate(rotation);
            canvas.scale(flippedH ? -1 : 1, flippedV ? -1 : 1);

            // Offsetting by half the size centres the bitmap on the origin, which the translate
            // above moved to c; the halves use integer division.
            canvas.drawBitmap(bitmap, -getBitmapWidth() / 2, -getBitmapHeight() / 2, p);
            canvas.restoreToCount(innerCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Corners go in the order top-left, top-right, bottom-right, bottom-left, so the polygon
     * traces the rotated rectangle without self-crossing.
     */
    public boolean contains(float x, float y) {
        List<PointF> points = new ArrayList<>();
        points.add(getTopLeftPoint());
        points.add(getTopRightPoint());
        points.add(getBottomRightPoint());
        points.add(getBottomLeftPoint());
        Lasso polygon = new Lasso(points);
        return polygon.contains(x, y);
    }

    public float getRotation() {
        return rotation;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBitmapWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public PointF getBottomRightPoint() {
        return pointAtAngle(angle);
    }

    public Point getCenter() {
        return c;
    }

    /**
     * For a 200x100 bitmap at scale 1: d1=100, d2=50, so radius is about 111.8 and
     * angle=atan(0.5), about 26.57 degrees; with screen y pointing down, the corners then sit at
     * rotation ±26.57 (right side) and ±153.43 (left side).
     */
    public void updateGeometry() {
        double d1 = (getBitmapWidth() * scale) / 2f;
        double d2 = (getBitmapHeight() * scale) / 2f;
        radius = (float) Math.sqrt(d1 * d1 + d2 * d2);
        double a = Math.atan(d2 / d1);
        angle = (float) Math.toDegrees(a);
    }

    public boolean isSelected() {
        return selected;
    }

    public PointF getBottomLeftPoint() {
        return pointAtAngle(180 - angle);
    }

    public Point getPosition() {
        return c;
    }

    // 获取图片高度 (Height)
    public int getBitmapHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    // 是否可视化（可见）
    public boolean isVisible() {
        return visible;
    }

    /**
     * Each icon is offset away from its corner so it sits outside the rectangle; the line color
     * and stroke width set below stay on p, which draw also uses.
     */
    public void drawFrame(Canvas canvas) {
        PointF point1 = getTopLeftPoint();
        canvas.drawBitmap(topLeftIcon, point1.x - topLeftIcon.getWidth(), point1.y - topLeftIcon.getHeight(), p);
        PointF point2 = getTopRightPoint();
        canvas.drawBitmap(topRightIcon, point2.x, point2.y - topRightIcon.getHeight(), p);
        PointF point3 = getBottomLeftPoint();
        canvas.drawBitmap(bottomLeftIcon, point3.x - bottomLeftIcon.getWidth(), point3.y, p);
        PointF point4 = getBottomRightPoint();
        canvas.drawBitmap(bottomRightIcon, point4.x, point4.y, p);

        // Four segments (top, left, bottom, right), each shifted off the corners by half an icon
        // size.
        float[] edges = new float[]{
                point1.x, point1.y - topLeftIcon.getHeight() / 2, point2.x, point2.y - topRightIcon.getHeight() / 2, // 上
                point1.x - topLeftIcon.getWidth() / 2, point1.y, point3.x - bottomLeftIcon.getWidth() / 2, point3.y + bottomLeftIcon.getHeight() / 2, // 左
                point3.x, point3.y + bottomLeftIcon.getHeight() / 2, point4.x + bottomRightIcon.getWidth() / 2, point4.y + bottomRightIcon.getHeight() / 2,  // 下
                point2.x + topRightIcon.getWidth() / 2, point2.y, point4.x + bottomRightIcon.getWidth() / 2, point4.y + bottomRightIcon.getHeight() / 2  // 右
        };
        p.setColor(Color.WHITE);
        p.setStrokeWidth(4f);
        canvas.drawLines(edges, p);
    }

    public void translate(int dx, int dy) {
        c.x += dx;
        c.y += dy;
        // Corners are computed from c at call time, so moving c moves them; radius and angle do
        // not depend on c.
        updateGeometry();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Handles 1 to 4 are top-left, top-right, bottom-right and bottom-left; a touch counts within
     * 50 px of a point offset half an icon from the corner, and any other value leaves dx and dy
     * at 0, so it returns true.
     */
    public boolean isTouchingHandle(float x, float y, int whichHandle) {
        float dx = 0f, dy = 0f;
        if (1 == whichHandle) { // left_top
            PointF p = getTopLeftPoint();
            dx = x - (p.x - topLeftIcon.getWidth() / 2);
            dy = y - (p.y - topLeftIcon.getHeight() / 2);
        } else if (2 == whichHandle) { // right_top
            PointF p = getTopRightPoint();
            dx = p.x - (x - topRightIcon.getWidth() / 2);
            dy = y - (p.y - topRightIcon.getHeight() / 2);
        } else if (3 == whichHandle) { // right_bottom
            PointF p = getBottomRightPoint();
            dx = x - (p.x + topLeftIcon.getWidth() / 2);
            dy = y - (p.y + topLeftIcon.getWidth() / 2);
        } else if (4 == whichHandle) { // left_bottom
            PointF p = getBottomLeftPoint();
            dx = x - (p.x - bottomLeftIcon.getWidth() / 2);
            dy = p.y - (y - bottomLeftIcon.getHeight() / 2);
        }
        return (Math.abs((float) Math.sqrt(dx * dx + dy * dy)) <= 50);
    }

    public PointF getTopRightPoint() {
        return pointAtAngle(-angle);
    }

    public void setScale(float scale) {
        // Rejects scales that would make either side under 25 px; a 100 px wide bitmap cannot go
        // below 0.25, and a null bitmap (width 0) rejects every scale.
        if (getBitmapWidth() * scale >= 25 && getBitmapHeight() * scale >= 25) {
            this.scale = scale;
            updateGeometry();
        }
    }

    public PointF getTopLeftPoint() {
        return pointAtAngle(angle - 180);
    }

    /**
     * Replaces the bitmap with a mirrored copy and leaves flippedH unchanged; the size is the
     * same, so radius and angle stay valid.
     */
    public void flipHorizontal() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public float getScale() {
        return scale;
    }

    public final PointF pointAtAngle(float angle) {
        PointF p = new PointF();
        // Converts degrees to radians; with rotation 0 and angle 26.57, radius 111.8 gives an
        // offset of about (100, 50) from the center.
        double r = (rotation + angle) * Math.PI / 180;
        p.x = getPosition().x + (float) (radius * Math.cos(r));
        p.y = getPosition().y + (float) (radius * Math.sin(r));
        return p;
    }
}
