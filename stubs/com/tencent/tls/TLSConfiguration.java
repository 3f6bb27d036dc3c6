package com.tencent.tls;

/**
 * Stand-in for the Tencent login service SDK (TLS, not served): the app's identity settings,
 * kept for the process.
 */
public class TLSConfiguration {

    private static long sdkAppid;
    private static int accountType;
    private static String appVersion;

    public static void setSdkAppid(long appid) {
        sdkAppid = appid;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }
}
