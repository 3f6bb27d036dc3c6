package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (not served). Third-party sign-in and share are services
 * that are not rebuilt: nobody is signed in on any platform, so a sign-in is cancelled, unless a
 * test has signed a user in with setPlatformInfo. Results come on the main looper.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    /** Profile of the user signed in on each platform, as the platform gives it. */
    private static final Map<SHARE_MEDIA, Map<String, String>> signedIn = new HashMap<SHARE_MEDIA, Map<String, String>>();

    public static UMShareAPI get(Context context) {
        DeviceConfig.context = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test hook: signs a user in on a platform with the profile the platform would give (WEIXIN
     * openid/nickname/headimgurl, QQ openid/screen_name/profile_image_url, FACEBOOK
     * id/name/profilePictureUri), or signs the platform out with null.
     */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            signedIn.remove(platform);
        } else {
            signedIn.put(platform, new LinkedHashMap<String, String>(info));
        }
    }

    static boolean isSignedIn(SHARE_MEDIA platform) {
        return signedIn.containsKey(platform);
    }

    /** Whether the platform's client app is installed (SMS always is). */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg;
        switch (platform) {
        case WEIXIN:
        case WEIXIN_CIRCLE:
            pkg = "com.tencent.mm";
            break;
        case QQ:
        case QZONE:
            pkg = "com.tencent.mobileqq";
            break;
        case SINA:
            pkg = "com.sina.weibo";
            break;
        case FACEBOOK:
            pkg = "com.facebook.katana";
            break;
        default:
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in on the platform and gives the user's profile, or onCancel when nobody is signed in. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> info = signedIn.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onComplete(platform, new LinkedHashMap<String, String>(info));
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    /** Signs the platform out. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        signedIn.remove(platform);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, null);
                }
            });
        }
    }

    /** Results of the platforms' client screens; no client is ever started, so none arrive. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
