package com.obletro.stb.ui.wangyi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletro.stb.MyApplication;

/**
 * 聊天相关的本地设置: the paths of the last picked original photo and of its scaled copy.
 */
public class UserPreferences {
    private static final String KEY_ORG_IMAGE = "org_image";
    private static final String KEY_THUM_IMAGE = "thum_image";

    public static void saveOrgImage(String path) {
        getSharedPreferences().edit().putString(KEY_ORG_IMAGE, path).commit();
    }

    /**
     * Null when no photo was saved.
     */
    public static String getOrgImage() {
        return getSharedPreferences().getString(KEY_ORG_IMAGE, null);
    }

    public static void saveThumImage(String path) {
        getSharedPreferences().edit().putString(KEY_THUM_IMAGE, path).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return MyApplication.getContext().getSharedPreferences("wangyi_user_preferences", Context.MODE_PRIVATE);
    }
}
