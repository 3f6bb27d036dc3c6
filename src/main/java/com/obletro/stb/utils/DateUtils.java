package com.obletro.stb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obletro.stb.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class for date manipulation. These include getting and formating the current
 * date time to and from String fields.
 */
public class DateUtils {

  /**
   * Shared formatter for the "yyyy-MM-dd HH:mm:ss" layout. Every method called with no pattern, or
   * with a null or empty one, formats and parses through this one instance.
   */
  private static SimpleDateFormat sdf = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

  /**
   * Returns the current local time in the default layout, for example "2015-01-01 22:22:22".
   */
  public static String getCurrentDate() {
    Date d = new Date();
    return sdf.format(d);
  }

  /**
   * 
   * Convert date string into a date object.
   * 
   * @param dateString
   *          date String to convert
   * @return date converted
   */
  public static Date getFormatDate(String dateString) {
    // Stays null when parsing fails, so callers must check the result for null.
    Date date = null;
    try {
      date = sdf.parse((dateString));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * 
   * Convert date string into a date object.
   * 
   * @param dateString
   *          date String to convert
   * @param pattern
   *          pattern date format
   * @return date converted
   */
  public static Date getFormatDate(String dateString, String pattern) {
    SimpleDateFormat sdfTemp;
    // A null or empty pattern falls back to the shared default layout.
    if (!TextUtils.isEmpty(pattern)) {
      sdfTemp = new SimpleDateFormat(pattern, Locale.CHINA);
    } else {
      sdfTemp = sdf;
    }
    Date date = null;
    try {
      date = sdfTemp.parse((dateString));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * @param timestamp
   *          timestamp to convert
   * @param pattern
   *          format date pattern
   * @return converted string
   */
  public static String getFormatDate(long timestamp, String pattern) {
    SimpleDateFormat tempSdf;
    if (!TextUtils.isEmpty(pattern)) {
      tempSdf = new SimpleDateFormat(pattern, Locale.CHINA);
    } else {
      tempSdf = sdf;
    }
    long l = timestamp;
    // Values below 10^10 are taken as seconds and scaled to milliseconds. For example, 1500000000
    // becomes 1500000000000, while a 13-digit millisecond value passes through unchanged.
    if (timestamp < 9999999999l) {
      l = timestamp * 1000l;
    }
    return tempSdf.format(new Date(l));
  }

  /**
   * Conver timestamp to date string in the following format, i.e.
   * "2015-01-01 22:22:22"<br>
   * 
   * @return date string
   */
  public static String getDateToString(long time) {
    long l = time;
    // Same seconds-or-milliseconds rule as getFormatDate(long, String).
    if (time < 9999999999l) {
      l = time * 1000;
    }
    Date d = new Date(l);
    return sdf.format(d);
  }

  /**
   * Add hours to date.
   * 
   * @param date
   *          date to add
   * @param hours
   *          number of hours to add to the date
   * @return date added
   */
  public static Date addHoursByDate(Date date, int hours) {
    // Calendar.add carries into days, months and years, and a negative count subtracts.
    Calendar ca = Calendar.getInstance();
    ca.setTime(date);
    ca.add(Calendar.HOUR_OF_DAY, hours);
    return ca.getTime();
  }

  /**
   * Add minutes to a date time.
   * 
   * @param date
   *          date to add minutes to
   * @param minute
   *          number of minutes to add
   * @return date added
   */
  public static Date addMinuteTimeByDate(Date date, int minute) {
    Calendar ca = Calendar.getInstance();
    ca.setTime(date);
    ca.add(Calendar.MINUTE, minute);
    return ca.getTime();
  }

  /**
   * Get current timestamp.<br>
   * 
   * @return timestamp in seconds
   */
  public static long getCurrentDateTimestamp() {
    Date d = new Date();
    // Integer division truncates, so 1999 ms past a second still counts as that second.
    return d.getTime() / (1000);
  }

  /**
   * Get number of days in decimal format
   * 
   * @param costTime
   *          duration in seconds
   * @return days, rounded down to a multiple of 0.5
   */
  public static String getDaysBySeconds(int costTime) {
    String s = "";
    // Under 43200 s gives "0", and 43200 to 86399 s gives "0.5".
    if (costTime >= 0 && costTime < 12 * 60 * 60) {
      s = "0";
    } else if (costTime >= 12 * 60 * 60 && costTime < 24 * 60 * 60) {
      s = "0.5";
    } else if (costTime < 0) {
      s = "0";
    } else {
      // Whole days come from integer division. The remainder counts as half a day only when it is
      // strictly more than 0.5 of a day. For example, 90000 s gives "1", 133200 s gives "1.5", and
      // exactly 129600 s gives "1".
      int day = costTime / (24 * 60 * 60);
      int surplus = costTime % (24 * 60 * 60);
      double f1 = surplus / (24 * 60 * 60.0);
      if (f1 > 0.5) {
        s = String.valueOf(day + 0.5);
      } else {
        // String.valueOf(int) yields "1" with no decimals, while the branch above yields "1.5".
        s = String.valueOf(day);
      }
    }
    return s;
  }

  public static String c2bConversationListGetDateByTimestamp(Context context, long timestamp) {
    String date = "";
    // Scaled to milliseconds first, because getFormatDate below applies the same rule again and
    // must receive milliseconds.
    if (timestamp < 9999999999l) {
      timestamp = timestamp * 1000l;
    }
    Date indexDate = new Date(timestamp);
    Calendar indexCalendar = Calendar.getInstance();
    indexCalendar.setTime(indexDate);

    Date currentDate = new Date();
    Calendar currentCalendar = Calendar.getInstance();
    currentCalendar.setTime(currentDate);
    // 是否是今天
    if (dayKey(indexCalendar) == dayKey(currentCalendar)) {
      date = getFormatDate(timestamp, "HH:mm");
    } else {
      Calendar yesterday = Calendar.getInstance();
      yesterday.setTime(currentDate);
      yesterday.add(Calendar.DATE, -1);
      // 是否是昨天
      if (dayKey(indexCalendar) == dayKey(yesterday)) {
        date = context.getString(R.string.tencent_chat_yesterday);
      } else {
        // The window of days 2 to 6 back shows a weekday name. Anything outside it shows the full
        // date.
        Calendar lastTwoDay = Calendar.getInstance();
        lastTwoDay.setTime(currentDate);
        lastTwoDay.add(Calendar.DATE, -2);

        Calendar lastSevenDay = Calendar.getInstance();
        lastSevenDay.setTime(currentDate);
        lastSevenDay.add(Calendar.DATE, -6);
        // 是否是最近一个周
        if ((dayKey(lastSevenDay) <= dayKey(indexCalendar))
            && (dayKey(indexCalendar) <= dayKey(lastTwoDay))) {
          date = context.getString(weeks[(indexCalendar.get(Calendar.DAY_OF_WEEK) - 1)]);
        } else {
          date = getFormatDate(timestamp, "yyyy/MM/dd");
        }
      }
    }
    return date;
  }

  public static String c2bChatListGetDateByTimestamp(Context context, long timestamp) {
    String date = "";
    if (timestamp < 9999999999l) {
      timestamp = timestamp * 1000l;
    }
    Date indexDate = new Date(timestamp);
    Calendar indexCalendar = Calendar.getInstance();
    indexCalendar.setTime(indexDate);

    Date currentDate = new Date();
    Calendar currentCalendar = Calendar.getInstance();
    currentCalendar.setTime(currentDate);
    // 是否是今天
    if (dayKey(indexCalendar) == dayKey(currentCalendar)) {
      date = getFormatDate(timestamp, "HH:mm");
    } else {
      Calendar yesterday = Calendar.getInstance();
      yesterday.setTime(currentDate);
      yesterday.add(Calendar.DATE, -1);
      // 是否是昨天
      if (dayKey(indexCalendar) == dayKey(yesterday)) {
        // Unlike the conversation-list variant, this one appends HH:mm to every relative label.
        date = context.getString(R.string.tencent_chat_yesterday) + " " + getFormatDate(timestamp, "HH:mm");
      } else {
        Calendar lastTwoDay = Calendar.getInstance();
        lastTwoDay.setTime(currentDate);
        lastTwoDay.add(Calendar.DATE, -2);

        Calendar lastSevenDay = Calendar.getInstance();
        lastSevenDay.setTime(currentDate);
        lastSevenDay.add(Calendar.DATE, -6);
        // 是否是最近一个周
        if ((dayKey(lastSevenDay) <= dayKey(indexCalendar))
            && (dayKey(indexCalendar) <= dayKey(lastTwoDay))) {
          date = context.getString(weeks[(indexCalendar.get(Calendar.DAY_OF_WEEK) - 1)]) + " "
              + getFormatDate(timestamp, "HH:mm");
        } else {
          date = getFormatDate(timestamp, "yyyy-MM-dd HH:mm");
        }
      }
    }
    return date;
  }

  private static int dayKey(Calendar c) {
    return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * 毫秒转换成秒
   */
  public static long getSecondsByMilliseconds(long milliseconds) {
    // Dividing by 1000F and rounding half up gives 1500 ms -> 2 and 1499 ms -> 1.
    long seconds = new BigDecimal(milliseconds / 1000F).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    return seconds;
  }

  /**
   * Indexed by Calendar.DAY_OF_WEEK - 1, and Calendar.SUNDAY is 1, so the order must start with
   * Sunday.
   */
  public static int[] weeks = new int[] {
      R.string.tencent_chat_sunday,
      R.string.tencent_chat_monday,
      R.string.tencent_chat_tuesday,
      R.string.tencent_chat_wednesday,
      R.string.tencent_chat_thursday,
      R.string.tencent_chat_friday,
      R.string.tencent_chat_saturday };
}
