package com.renmenex.ycommon;

/**
 * 公共常量
 */
public class Constants {

    /**
     * 接口基础地址; SwitchEnvDialog changes it at run time to switch the test environment.
     */
    public static String URI = "https://api.example/V1.0/";
}
