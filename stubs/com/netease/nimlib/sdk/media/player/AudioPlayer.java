package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NetEase NIM SDK (not served): plays one audio file with MediaPlayer. Events go
 * to the listener set when they happen, posted on the main thread: onPrepared after start,
 * onPlaying with the position every 500 ms while playing, then onCompletion at the end,
 * onInterrupt when stop() (or a new start) ends the play, and onError if the file cannot be played.
 */
public class AudioPlayer {
    private static final long PLAYING_TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private OnPlayListener listener;
    private MediaPlayer player;

    private final Runnable playingTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                }
                handler.postDelayed(this, PLAYING_TICK_MS);
            }
        }
    };

    /** The context is not needed locally. */
    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /** Plays the data source from the start on the given AudioManager stream. */
    public void start(int audioStreamType) {
        stop();
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(audioStreamType);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    final OnPlayListener l = listener;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onCompletion();
                        }
                    });
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    postError("MediaPlayer error " + what + "/" + extra);
                    return true;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            postError("cannot play " + path + ": " + e);
            return;
        }
        final OnPlayListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                l.onPrepared();
            }
        });
        handler.postDelayed(playingTick, PLAYING_TICK_MS);
    }

    /** Ends the current play, if any, and reports it as interrupted. */
    public void stop() {
        if (player == null) {
            return;
        }
        player.stop();
        release();
        final OnPlayListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                l.onInterrupt();
            }
        });
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    private void release() {
        handler.removeCallbacks(playingTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void postError(final String error) {
        final OnPlayListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                l.onError(error);
            }
        });
    }

    /** Runs r on the main thread when a listener is set. */
    private void post(Runnable r) {
        if (listener != null) {
            handler.post(r);
        }
    }
}
