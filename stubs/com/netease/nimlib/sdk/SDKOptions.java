package com.netease.nimlib.sdk;

/** Stand-in for the NetEase NIM SDK (not served): options given to NIMClient.init. The key is not checked. */
public class SDKOptions {
    public String appKey;
    /** Root folder for SDK files; voice recordings go to its "audio" folder. */
    public String sdkStorageRootPath;
    public boolean preloadAttach;
}
