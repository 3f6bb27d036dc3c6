/*
 * Static helpers for device and app metadata, numeric checks, seconds-to-clock formatting and a
 * click debounce whose last-click time is shared across the whole process.
 */
package com.renmenex.ycommon.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 工具类
 */
public class CommonsUtil {

	private static long lastClickTime;

	/**
	 * 获取设备id
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		// A null context gives null instead of querying the telephony service.
		return context == null ? null : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
	}

	/**
	 * 获取渠道code
	 *
	 * @param context
	 * @return
	 */
	public static String getChannelCode(Context context) {
		// Falls back to "site" when the channel meta-data entry is absent or unreadable.
		String channelCode = getMetaData(context, "UMENG_CHANNEL");
		if (channelCode == null) {
			channelCode = "site";
		}

		return channelCode;
	}

	/**
	 * Any failure, including a missing meta-data bundle, is swallowed and returns null.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			Object channel = appInfo.metaData.get(key);
			if (channel != null) {
				return channel.toString();
			} else {
				return null;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 判断是否为数字类型
	 *
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Only ASCII digits qualify; null or empty input returns false, even though the pattern
		// itself would match an empty string.
		if (!TextUtils.isEmpty(str)) {
			Pattern pattern = Pattern.compile("[0-9]*");
			return pattern.matcher(str).matches();
		}
		return false;
	}

	/**
	 * 获取当前activity名字
	 *
	 * @return
	 */
	public static String getCurrentActvity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the first running task, the one in front, and reports the class name of its top
		// activity.
		ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
		return cn.getClassName();
	}

	/**
	 * 判断双击事件, 循环防止多次发送请求！
	 *
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// A click within 300 ms of the last accepted one returns true and does not update the
		// time, so repeated rejections never extend the window. A negative gap from a clock moving
		// backwards counts as accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 300) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Non-numeric or empty input gives 00:00. Minutes are not capped at 59: 125 gives 02:05 and
	 * 6000 gives 100:00.
	 */
	public static String second2Timer(String reSecond) {
		String timeStr = "00:00";
		if (TextUtils.isEmpty(reSecond)) {
			return timeStr;
		}
		if (!isNumeric(reSecond)) {
			return timeStr;
		}

		int iSecond = Integer.valueOf(reSecond);
		int intM = iSecond / 60;
		StringBuilder strM = new StringBuilder();
		if (intM < 10) {
			strM.append("0").append(intM).toString();
		} else {
			strM.append("").append(intM).toString();
		}
		int intS = iSecond % 60;
		StringBuilder strS = new StringBuilder();
		if (intS < 10) {
			strS.append("0").append(intS).toString();
		} else {
			strS.append("").append(intS).toString();
		}
		timeStr = strM.append(":").append(strS).toString();
		return timeStr;
	}
}
