package com.obletro.stb;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constant {

    /** 接口基础地址, SwitchEnvDialog 可在运行时切换 */
    public static String URL = "http://api.example/V1.0/";

    /** 应用在SD卡上的文件目录(下载、图片缓存) */
    public static final String APP_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/s2b";

    /**
     * Signature permission a sender must hold for the app's own broadcasts (pushes, pay and guide
     * invites) to reach the screens; the app holds it, other apps do not.
     */
    public static final String APP_BROADCAST_PERMISSION = "com.obletro.stb.permission.APP_BROADCAST";

    /** 定位失败时使用的默认城市id */
    public static final String CITY_CODE_DEFAULT = "1";

    /** 用户最近一次取消的订单id */
    public static String userCanceledOrderId;

    /** 聊天单价: the price of a talk order (type 4), in yuan. */
    public static String ORDER_TALK_PRICE = "10";

    /** 正在抢的订单: the call or talk order the translator is taking now. */
    public static String GETTING_ORDER_ID;
}
