/*
 * Static helpers for pixel sizing, package lookup, hex and MD5 encoding, pattern-cell decoding,
 * and checks on usage-stats access and other running apps. None keep state, and several turn
 * platform errors into null, false or empty results instead of throwing.
 */
package com.pelvorix.locker.support;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelvorix.locker.AppLockerApplication;
import com.pelvorix.locker.ui.view.PatternView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * metrics.density + 0.5f);
	}

	/**
	 * Returns null for a null argument or when the package is not installed.
	 */
	public static ApplicationInfo getAppInfo(String packageName,
			Context context) {
		if (packageName == null || context == null) {
			return null;
		}

		ApplicationInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return info;
	}

	public static String toHex(byte[] buf) {
		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };

		char[] str = new char[buf.length * 2];

		int k = 0;
		for (byte c : buf) {
			// Each byte becomes two uppercase hex digits, high nibble first; masking after the
			// unsigned shift keeps negative bytes in range, so -1 gives FF.
			str[k++] = hexDigits[c >>> 4 & 0xf];
			str[k++] = hexDigits[c & 0xf];
		}

		return new String(str);
	}

	/**
	 * Each UTF-8 byte b becomes the cell at row b / 3, column b % 3; a byte value of 5 gives row
	 * 1, column 2.
	 */
	public static List<PatternView.Cell> toPatternCells(String str) {
		List<PatternView.Cell> cells = new ArrayList<PatternView.Cell>();

		try {
			for (byte b : str.getBytes("UTF-8")) {
				cells.add(PatternView.Cell.of(b / 3, b % 3));
			}

		} catch (UnsupportedEncodingException e) {
			// skip;
		}
		return cells;
	}

	@SuppressLint("NewApi")
	public static void setViewBackground(View view, Drawable drawable) {
		if (view == null) {
			return;
		}

		// Before Jelly Bean only setBackgroundDrawable is available; a null view is ignored.
		if (SdkVersion.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	/**
	 * Checks the usage-stats app-op for this app's uid and package; any error yields false.
	 */
	@TargetApi(21)
	public static boolean hasUsageStatsAccess() {
		boolean granted = false;
		try {
			Context context = AppLockerApplication.getInstance();
			ApplicationInfo applicationInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(), 0);
			AppOpsManager appOpsManager = (AppOpsManager) context
					.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(
					AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
					applicationInfo.packageName);
			granted = (mode == AppOpsManager.MODE_ALLOWED);
		} catch (Exception e) {
			// ignore
		}
		return granted;
	}

	/**
	 * 是否有其它应用在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isOtherAppRunning(Context context) {

		// From KitKat on, returns true at the first process whose name does not start with this
		// app's package name and false if none does; on older versions it returns true without
		// checking.
		if (SdkVersion.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {// Android 4.4及以上（自己的进程不算）
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
					.getRunningAppProcesses();
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.startsWith(packageName)) {
				} else {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Null and whitespace-only strings both count as blank.
	 */
	public static boolean isBlank(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	/** 字符串转md5 */
	public static String md5(String str) {
		// Hashes the string's bytes in the platform default charset into 32 uppercase hex digits;
		// any exception, including a null input, returns null.
		String result = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			result = toHex(messageDigest.digest());
		} catch (Exception e) {
		}
		return result;
	}

}
