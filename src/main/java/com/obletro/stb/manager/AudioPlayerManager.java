package com.obletro.stb.manager;

import android.content.Context;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * 描述：语音播放管理类
 * <p>
 * One NIM audio player shared by the whole app, so starting a voice on one screen stops the
 * previous one and stop() in onPause ends whatever is playing. The listener is the last one set;
 * events go to the screen that set it.
 */
public class AudioPlayerManager {
    /**
     * Stays null until init runs, so get() returns null before that.
     */
    private static AudioPlayerManager instance = null;
    private AudioPlayer player;

    private AudioPlayerManager(Context context) {
        player = new AudioPlayer(context, null, null);
    }

    public static void init(Context context) {
        instance = new AudioPlayerManager(context);
    }

    public static AudioPlayerManager get() {
        return instance;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        player.setOnPlayListener(listener);
    }

    public void setDataSource(String path) {
        player.setDataSource(path);
    }

    /**
     * @param streamType AudioManager stream, e.g. AudioManager.STREAM_MUSIC
     */
    public void start(int streamType) {
        player.start(streamType);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void stop() {
        player.stop();
    }
}
