/*
 * Estimates the physical screen diagonal in inches from pixel size and density.
 */
package com.pelvorix.locker.support;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * 屏幕尺寸达到6.5英寸认为算大屏。
	 */
	public static boolean isLargeScreen(Context context) {
		DisplayMetrics mDisplayMetrics = context.getResources()
				.getDisplayMetrics();

		// 宽
		double x = Math.pow(mDisplayMetrics.widthPixels * 1.0
				/ mDisplayMetrics.densityDpi, 2);
		// 高
		double y = Math.pow(mDisplayMetrics.heightPixels * 1.0
				/ mDisplayMetrics.densityDpi, 2);

		// 对角线长度(也就是平常我们所说多少寸)
		double screenInches = Math.sqrt(x + y);

		// Each side in inches is pixels divided by densityDpi: 1080x1920 at 320 dpi gives 3.375
		// and 6.0, a diagonal of about 6.88 inches, so it counts as large.
		return screenInches >= 6.5;
	}

}
