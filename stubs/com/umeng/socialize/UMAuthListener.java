package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the Umeng social SDK (not served): outcome of a sign-in or sign-out on a
 * platform, called on the main thread.
 */
public interface UMAuthListener {

    /** data holds the platform's profile of the signed-in user (null after a sign-out). */
    void onComplete(SHARE_MEDIA platform, Map<String, String> data);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
