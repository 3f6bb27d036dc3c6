package com.tencent.av.sdk;

/**
 * Stand-in for the Tencent audio/video SDK (QAV, not served): the audio service of a context.
 * There is no microphone or speaker; the service is only on or off.
 */
public class AVAudioCtrl {

    private boolean traeServiceRunning;

    public void startTRAEService() {
        traeServiceRunning = true;
    }

    public void stopTRAEService() {
        traeServiceRunning = false;
    }

    public boolean isTRAEServiceRunning() {
        return traeServiceRunning;
    }
}
