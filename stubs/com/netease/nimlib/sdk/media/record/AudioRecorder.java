package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the NetEase NIM SDK (not served): a recorder device with no microphone. It writes
 * an AMR narrow-band file ("#!AMR\n", then one silent 20 ms frame of the 12.2 kbit/s mode for
 * every 20 ms between start and end) into the "audio" folder of SDKOptions.sdkStorageRootPath
 * (the cache folder when that is not set). startRecord gives onRecordReady then
 * onRecordStart(file), or onRecordFail when the file can't be written. When maxDuration seconds
 * have passed the recording stops by itself and onRecordReachedMaxTime is called (on the main
 * thread); completeRecord(false) still finishes it. completeRecord gives onRecordCancel (the file
 * is deleted), onRecordFail when less than one frame was recorded, or onRecordSuccess(file,
 * length in ms). The other callbacks run on the caller's thread.
 */
public class AudioRecorder {
    private static final String AMR_HEADER = "#!AMR\n";
    /** Frame header byte of mode 7 (12.2 kbit/s): (7 << 3) | 0x04, then 31 bytes of speech data. */
    private static final int FRAME_HEADER = 0x3C;
    private static final int FRAME_SIZE = 32;
    private static final int FRAME_MS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private File file;
    private long startTime;
    private boolean recording;
    private boolean reachedMax;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            reachedMax = true;
            callback.onRecordReachedMaxTime(maxDuration);
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    /** Does nothing while a recording is going on. */
    public void startRecord() {
        if (recording) {
            return;
        }
        callback.onRecordReady();
        String root = NIMClient.getOptions().sdkStorageRootPath;
        File dir = new File(root != null ? new File(root) : context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            write(AMR_HEADER.getBytes("US-ASCII"), false);
        } catch (IOException e) {
            file.delete();
            callback.onRecordFail();
            return;
        }
        recording = true;
        reachedMax = false;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
        callback.onRecordStart(file, recordType);
    }

    /** Ends the recording going on, if any: cancel discards it, otherwise it is kept. */
    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        long length = reachedMax ? maxDuration * 1000L
                : Math.min(SystemClock.elapsedRealtime() - startTime, maxDuration * 1000L);
        int frames = (int) (length / FRAME_MS);
        boolean failed = false;
        if (!cancel) {
            byte[] data = new byte[frames * FRAME_SIZE];
            for (int i = 0; i < frames; i++) {
                data[i * FRAME_SIZE] = (byte) FRAME_HEADER;
            }
            try {
                write(data, true);
            } catch (IOException e) {
                failed = true;
            }
            failed |= frames == 0;
        }
        if (cancel || failed) {
            file.delete();
        }
        if (cancel) {
            callback.onRecordCancel();
        } else if (failed) {
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, frames * (long) FRAME_MS, recordType);
        }
    }

    private void write(byte[] data, boolean append) throws IOException {
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
