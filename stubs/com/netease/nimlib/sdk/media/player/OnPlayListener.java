package com.netease.nimlib.sdk.media.player;

/** Stand-in for the NetEase NIM SDK (not served): playback events of AudioPlayer, on the main thread. */
public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
