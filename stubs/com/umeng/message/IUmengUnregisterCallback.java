package com.umeng.message;

/** Stand-in for the Umeng push SDK (not served). There is no push server: told when push is turned off for the device. */
public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
