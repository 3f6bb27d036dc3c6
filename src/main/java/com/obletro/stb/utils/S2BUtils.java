/*
 * Gathers static helpers used across the app: device and process checks, hashing and encoding,
 * date and number formatting, soft-keyboard control, bitmap reading and rotation, and showing push
 * messages as notifications. No state is kept between calls beyond the constant fields. Each call
 * builds its own formatters, digests and options, so no SimpleDateFormat is shared across threads.
 */
package com.obletro.stb.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RemoteViews;

import com.lidroid.xutils.BitmapUtils;
import com.obletro.stb.R;
import com.renmenex.ycommon.db.DbHelper;
import com.tencent.android.tpush.XGNotifaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 项目通用工具类
 */
public class S2BUtils {

    /** 本地数据库文件名 */
    private static final String DB_NAME = "s2b.db";

    /** 推送通知的id, 新通知替换旧通知 */
    private static final int NOTIFICATION_ID = 104;
    /**
     * Base channel id; showNotification appends "_voice" and/or "_vibrate" to it, giving up to
     * four channels.
     */
    private static final String NOTIFICATION_CHANNEL = "push";

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * An image loader that shows defaultRes while an image loads and when it fails, and decodes
     * images at most width x height pixels.
     */
    public static BitmapUtils getBitmapUtil(Context context, int defaultRes, int width, int height) {
        // The same defaultRes serves as both placeholder and failure image, and every call builds
        // a new BitmapUtils.
        return new BitmapUtils(context).configDefaultLoadingImage(defaultRes)
                .configDefaultLoadFailedImage(defaultRes).configDefaultBitmapMaxSize(width, height);
    }

    /**
     * 打开(不存在则创建)应用的本地数据库
     */
    public static DbHelper initDB(Context context) {
        return DbHelper.create(context, DB_NAME);
    }

    /**
     * 当前进程是否为应用的主进程(进程名等于包名)
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Returns at the first process whose pid is this one. A null list or no entry for
                // this pid gives false, and so does a secondary process whose name adds a suffix
                // to the package name.
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean isChinese(Configuration config) {
        // Checks only the language code, so zh_CN and zh_TW both count as Chinese.
        return "zh".equals(config.locale.getLanguage());
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connection; a network that is still connecting also gives
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWechatInstall(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 邮箱格式校验
     */
    public static boolean isEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * MD5 加密, 小写十六进制
     *
     * @param length 32 返回完整的32位, 16 返回中间的16位
     */
    public static String MD5(String str, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02x prints two hex digits: -1
                // becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            String md5 = sb.toString();
            // Any length other than 16 returns all 32 characters; 16 keeps characters 8 to 23, the
            // middle half.
            return length == 16 ? md5.substring(8, 24) : md5;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字符串(UTF-8)的 Base64 编码, 不换行
     */
    public static String BASE64Encode(String str) {
        try {
            // NO_WRAP keeps the whole encoding on one line, with no line breaks.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeByFormat() {
        return getTimeByFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按指定格式返回当前时间
     */
    public static String getTimeByFormat(String format) {
        // Uses the device's default locale and time zone; a malformed pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 毫秒时间戳按指定格式输出
     */
    public static String getTimeByString(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 秒数按 "分:秒" 输出, 例如 125 为 "02:05"
     */
    public static String getFormatTimeMS(long seconds) {
        // Minutes aren't capped at 59 or folded into hours: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 把 format 格式的时间转成按语言显示的时间:
     * 中文 "2016年05月20日 14:30", 其他 "May 20, 2016 14:30". 无法解析时原样返回
     */
    public static String getCNENtime(Configuration config, String format, String time) {
        try {
            // Parses with the default locale, so a format with month names must match the device
            // language; on ParseException the input comes back unchanged.
            Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            if (isChinese(config)) {
                return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * 千分位格式化, 取整: 1234567.8 -> "1,234,568"
     */
    public static String thousandFormat(double number) {
        // DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4"; the
        // grouping separator follows the default locale.
        return new DecimalFormat("#,##0").format(number);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard is hidden whichever view of the activity
        // has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field is made focusable, even in touch mode, first, since requestFocus returns false
        // for a view that can't take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 以省内存的方式(RGB_565)读取资源图片
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas don't
        // stay transparent.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The stream is closed in finally whether decoding succeeds or throws; a failure to close
        // is only logged.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以省内存的方式(RGB_565)读取本地图片文件, 原尺寸
     */
    public static Bitmap readBitmap(Context context, String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Gives null when the file is missing or isn't a decodable image; there is no downscaling,
        // so a large photo is decoded at full size.
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * 读取图片 Exif 中的旋转角度(0, 90, 180, 270)
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal; flipped and transposed orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 顺时针旋转图片 angle 度, 返回新图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filter set to true the rotated pixels are smoothed; for 90 or 270 degrees the new
        // bitmap's width and height are swapped, and the input bitmap isn't recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 在通知栏显示信鸽推送消息, 点击打开 intent; a push with no screen to open (intent null) shows
     * nothing. From Android 8 on, sound and vibration belong to the channel, so each combination
     * has a channel of its own.
     *
     * @param voice   是否响铃
     * @param vibrate 是否震动
     */
    public static void showNotification(Context context, XGNotifaction notifaction, Intent intent,
            boolean voice, boolean vibrate) {
        if (intent == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // E.g. voice true and vibrate false gives "push_voice"; both true gives
        // "push_voice_vibrate".
        String channelId = NOTIFICATION_CHANNEL + (voice ? "_voice" : "") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            if (!voice) {
                // Creating a channel whose id already exists doesn't change its sound or
                // vibration, so these settings take effect only when each id is first created.
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            nm.createNotificationChannel(channel);
        }

        // 自定义的通知布局
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        contentView.setTextViewText(R.id.notification_title, notifaction.getTitle());
        contentView.setTextViewText(R.id.notification_text, notifaction.getContent());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with this push's intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.logo_small)
                .setContentTitle(notifaction.getTitle())
                .setContentText(notifaction.getContent())
                .setContent(contentView)
                .setContentIntent(contentIntent)
                // 点击之后通知消失
                .setAutoCancel(true);
        // Before Android 8 these defaults choose sound and vibration; from Android 8 the channel's
        // settings apply instead.
        int defaults = 0;
        if (voice) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
