/*
 * Wraps the UMeng share SDK for the share panel and third-party sign-in. get() creates the single
 * instance on first use and on every call rebinds the UMShareAPI to the given activity. onKeyLogin
 * and deleteAuth run against that binding, while the share methods take their own activity.
 * release() drops the activity and the instance, so the next get() builds a new one.
 */
package com.obletro.stb.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.obletro.stb.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * 描述：友盟分享、第三方登录管理类
 * One shared instance, bound to the activity of the last get() call, which sign-in and sign-out
 * run against.
 */
public class ShareManager {

    /** 分享平台，调用方未指定时使用 */
    private static final SHARE_MEDIA[] DISPLAY_LIST = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS
    };

    /**
     * Null until the first get(), and null again after release().
     */
    private static ShareManager instance;

    private Activity activity;
    private UMShareAPI umShareAPI;

    /**
     * 第三方登录结果: on success errorCode is 0 and object is the platform's profile as
     * "{key=value, ...}"; otherwise errorCode is -1 for an error (object its message) and -2 for
     * a cancel (object null).
     */
    public interface CallBakck {
        void onReuslt(boolean isSuccess, int errorCode, String object);
    }

    private ShareManager() {
    }

    /**
     * Must run before onKeyLogin, deleteAuth or getUMShareAPI, since umShareAPI stays null until
     * then; a call with another activity replaces the binding for every holder of the instance.
     */
    public static ShareManager get(Activity activity) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.activity = activity;
        instance.umShareAPI = UMShareAPI.get(activity);
        return instance;
    }

    public UMShareAPI getUMShareAPI() {
        return umShareAPI;
    }

    /**
     * 分享到默认平台
     */
    public void share(Activity activity, String title, String content, String url, UMImage image,
            UMShareListener listener) {
        // Without a list, the panel offers the six platforms of DISPLAY_LIST in that order.
        share(activity, title, content, url, image, DISPLAY_LIST, listener);
    }

    /**
     * 分享到指定平台
     */
    public void share(Activity activity, String title, String content, String url, UMImage image,
            SHARE_MEDIA[] displayList, UMShareListener listener) {
        new ShareAction(activity).setDisplayList(displayList)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(listener)
                .open();
    }

    /**
     * 分享App
     */
    public void share(Activity activity, UMShareListener listener) {
        // The app's site address is appended to the resource text with no separator, so any
        // spacing must come from the resource text.
        String content = activity.getString(R.string.home_share_activity_content_2) + "http://www.app.example";
        UMImage image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.appcode));
        share(activity, activity.getString(R.string.app_name), content, "http://link.example/share", image, listener);
    }

    /**
     * 第三方一键登录: gets the user's profile from the platform.
     */
    public void onKeyLogin(SHARE_MEDIA platform, final CallBakck callBack) {
        // callBack is called in each outcome without a check, so it must not be null.
        umShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
                callBack.onReuslt(true, 0, data.toString());
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                callBack.onReuslt(false, -1, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callBack.onReuslt(false, -2, null);
            }
        });
    }

    /**
     * 删除第三方授权
     */
    public void deleteAuth(SHARE_MEDIA platform) {
        // With no listener, neither success nor failure of the removal is reported.
        umShareAPI.deleteOauth(activity, platform, null);
    }

    /**
     * 释放，不再持有Activity
     */
    public void release() {
        // umShareAPI is left set; a get() after this makes a new instance with a fresh binding.
        activity = null;
        instance = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands a platform screen's result to the SDK so it can report the pending share or
        // sign-in.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
