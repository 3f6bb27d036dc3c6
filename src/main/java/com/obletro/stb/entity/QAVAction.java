package com.obletro.stb.entity;

import android.content.Intent;

/**
 * EventBus event: a broadcast of the audio/video call layer, posted (sticky) by QAVReceiver for
 * the screens to react to.
 */
public class QAVAction {

    private Intent intent;

    public QAVAction(Intent intent) {
        this.intent = intent;
    }

    /**
     * The broadcast as received: its action and extras.
     */
    public Intent getIntent() {
        return intent;
    }
}
