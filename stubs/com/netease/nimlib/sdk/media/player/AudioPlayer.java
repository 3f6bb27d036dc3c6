package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the NetEase NIM SDK (not served): a player device with no speaker. start reads the
 * data source as an AMR narrow-band file ("#!AMR\n", then 20 ms frames whose size follows from the
 * mode in each frame's header byte) to learn its length, then plays it by the clock. Events go to
 * the listener set when they happen, posted on the main thread: onPrepared after start,
 * onPlaying with the position every 500 ms while playing, onCompletion when the position reaches
 * the length, onInterrupt when stop() (or a new start) ends the play, and onError when the file
 * can't be read as AMR.
 */
public class AudioPlayer {
    private static final long PLAYING_TICK_MS = 500;
    private static final String AMR_HEADER = "#!AMR\n";
    private static final int FRAME_MS = 20;
    /** Speech bytes after the header byte, by frame mode (8 is comfort noise, 15 no data). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private OnPlayListener listener;
    private boolean playing;
    /** Length of the file playing, and where and when its play (re)started, in ms. */
    private long duration;
    private long startPosition;
    private long startedAt;

    private final Runnable playingTick = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                if (listener != null) {
                    listener.onPlaying(getCurrentPosition());
                }
                handler.postDelayed(this, PLAYING_TICK_MS);
            }
        }
    };

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            end();
            if (listener != null) {
                listener.onCompletion();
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

    /** Plays the data source from the start; the stream type does not matter locally. */
    public void start(int audioStreamType) {
        stop();
        try {
            duration = amrDuration(path);
        } catch (IOException e) {
            postError("cannot play " + path + ": " + e.getMessage());
            return;
        }
        playing = true;
        seekTo(0);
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
        if (!playing) {
            return;
        }
        end();
        final OnPlayListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                l.onInterrupt();
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, startPosition + SystemClock.uptimeMillis() - startedAt) : 0;
    }

    /** Goes on playing from msec. */
    public void seekTo(int msec) {
        if (playing) {
            startPosition = Math.max(0, Math.min(msec, duration));
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - startPosition);
        }
    }

    private void end() {
        playing = false;
        handler.removeCallbacks(playingTick);
        handler.removeCallbacks(completion);
    }

    /** Counts the frames of an AMR file; throws when it has no AMR header or a broken frame. */
    private static long amrDuration(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        File file = new File(path);
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] header = new byte[AMR_HEADER.length()];
            in.readFully(header);
            if (!AMR_HEADER.equals(new String(header, "US-ASCII"))) {
                throw new IOException("not an AMR file");
            }
            long frames = 0;
            int frameHeader;
            while ((frameHeader = in.read()) != -1) {
                in.readFully(new byte[FRAME_BYTES[(frameHeader >> 3) & 0x0F]]);
                frames++;
            }
            return frames * FRAME_MS;
        } finally {
            in.close();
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
