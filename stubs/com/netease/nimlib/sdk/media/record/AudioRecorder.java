package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.netease.nimlib.sdk.NIMClient;

import java.io.File;

/**
 * Stand-in for the NetEase NIM SDK (not served): records the microphone with MediaRecorder (AMR
 * narrow band) into the "audio" folder of SDKOptions.sdkStorageRootPath (the cache folder when
 * that is not set). startRecord gives onRecordReady then onRecordStart(file), or onRecordFail.
 * When maxDuration seconds are reached the recorder stops and onRecordReachedMaxTime is called;
 * completeRecord(false) still finishes it. completeRecord gives onRecordCancel (the file is
 * deleted) or onRecordSuccess(file, length in ms). Callbacks run on the caller's thread.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean reachedMax;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    /** Does nothing while a recording is going on. */
    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        String root = NIMClient.getOptions().sdkStorageRootPath;
        File dir = new File(root != null ? new File(root) : context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        reachedMax = false;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mr == recorder) {
                        reachedMax = true;
                        callback.onRecordReachedMaxTime(maxDuration);
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            file.delete();
            callback.onRecordFail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
    }

    /** Ends the recording going on, if any: cancel discards it, otherwise it is kept. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long length = Math.min(SystemClock.elapsedRealtime() - startTime, maxDuration * 1000L);
        boolean failed = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; after the max time the recorder has
            // already stopped by itself and the file is complete.
            failed = !reachedMax;
        }
        recorder.release();
        recorder = null;
        if (cancel || failed) {
            file.delete();
        }
        if (cancel) {
            callback.onRecordCancel();
        } else if (failed) {
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, length, recordType);
        }
    }
}
