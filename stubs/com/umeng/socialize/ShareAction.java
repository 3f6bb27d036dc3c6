package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK (not served): a share through the share board. The board
 * picks the first listed platform a user is signed in on (UMShareAPI.setPlatformInfo) and the
 * share succeeds there; with nobody signed in the share is cancelled.
 */
public class ShareAction {

    private Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Opens the share board; the outcome goes to the callback on the main looper. */
    public void open() {
        SHARE_MEDIA chosen = null;
        for (SHARE_MEDIA platform : displayList) {
            if (UMShareAPI.isSignedIn(platform)) {
                chosen = platform;
                break;
            }
        }
        final boolean shared = chosen != null;
        final SHARE_MEDIA platform = shared ? chosen : (displayList.length > 0 ? displayList[0] : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (shared) {
                    callback.onResult(platform);
                } else {
                    callback.onCancel(platform);
                }
            }
        });
    }
}
