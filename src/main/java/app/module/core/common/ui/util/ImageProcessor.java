package app.module.core.common.ui.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class ImageProcessor {
	public static int dpToPx(@NonNull Context context, int i) {
		// densityDpi divided by 160 gives the scale factor; at 480 dpi, 10 dp becomes 30 px.
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
		// The cast truncates toward zero rather than rounding.
		return (int) (((float) i) * scale);
	}
}
