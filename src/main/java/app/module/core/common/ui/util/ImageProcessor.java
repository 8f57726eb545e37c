/*
 * Converts dp to pixels and stamps white text with a black shadow near the bottom-left of a
 * mutable ARGB_8888 copy, leaving the input bitmap unchanged.
 */
package app.module.core.common.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class ImageProcessor {
	public static int dpToPx(@NonNull Context context, int i) {
		// 160 dpi is the baseline density: at 480 dpi the scale is 3, so 12 dp gives 36 px, with
		// the fraction truncated.
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
		return (int) (((float) i) * scale);
	}

	/**
	 * 在图片副本底部绘制水印文字，失败返回 null
	 */
	public static Bitmap watermark(Context context, Bitmap bitmap, String text) {
		try {
			Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(copy);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			// Text size is the larger of a twentieth of the width and 12 dp; a 1080 px wide image
			// gets 54 px.
			paint.setTextSize(Math.max(copy.getWidth() / 20f, dpToPx(context, 12)));
			paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
			float margin = dpToPx(context, 10);
			canvas.drawText(text, margin, copy.getHeight() - margin, paint);
			return copy;
		} catch (Exception e) {
			// Any exception yields null, so callers must check the result.
			return null;
		}
	}
}
