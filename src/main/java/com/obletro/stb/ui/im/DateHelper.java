/*
 * Formats timestamps given in seconds as month, day, hour and minute, and tests whether two such
 * timestamps are more than five minutes apart.
 */
package com.obletro.stb.ui.im;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateHelper
{

	/**
	 * Counted in seconds, so both arguments to LongInterval must be in seconds too.
	 */
	public final static long DIS_INTERVAL = 5 * 60;

	public static String GetStringFormat(long date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd HH:mm");
		Date dt = new java.sql.Date((long) date * 1000);
		return sdf.format(dt);
	}

	/**
	 * 两次发送消息的间隔是否超过5分钟
	 */
	public static boolean LongInterval(long dateCurrent, long dateLast)
	{
		if (dateCurrent - dateLast > DIS_INTERVAL)
		{
			return true;
		}
		return false;
	}

}
