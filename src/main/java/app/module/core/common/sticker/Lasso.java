/*
 * Copies a point list into parallel x and y arrays and tests whether a point lies inside the
 * polygon they form, using even-odd ray crossing; an empty list gives count 0 and contains always
 * returns false.
 */
package app.module.core.common.sticker;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class Lasso {
    public int count;
    public float[] x;
    public float[] y;

    public Lasso(List<PointF> points) {
        count = points.size();
        x = new float[count];
        y = new float[count];

        for (int i = 0; i < count; i++) {
            x[i] = points.get(i).x;
            y[i] = points.get(i).y;
        }

        Log.d("lasso", "lasso size:" + count);
    }

    public boolean contains(float x, float y) {
        boolean result = false;
        // j trails i, so each pass handles the edge from vertex j to vertex i, and the first pass
        // closes the polygon from the last vertex back to the first.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            // The half-open test counts a vertex lying exactly at y only once, and it guarantees
            // y[j] differs from y[i], so the division below never divides by zero.
            if ((this.y[i] < y && this.y[j] >= y
                    || this.y[j] < y && this.y[i] >= y)) {
                float t = this.x[i] + (y - this.y[i]) / (this.y[j] - this.y[i]) * (this.x[j] - this.x[i]);
                // Each edge crossed to the left of the point toggles the result; an odd count
                // means inside.
                if (t < x) {
                    result = !result;
                }
            }
        }
        return result;
    }
}
