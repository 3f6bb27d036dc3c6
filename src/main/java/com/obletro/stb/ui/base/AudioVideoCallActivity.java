package com.obletro.stb.ui.base;

import android.content.Context;
import android.content.Intent;

import com.obletro.stb.entity.QAVAction;

/**
 * Base of the screens that wait for an audio/video call: after the base's own handling of a call
 * broadcast (the QAVAction that QAVReceiver posts), the screen gets it in handCallEvent.
 */
public abstract class AudioVideoCallActivity<T> extends BaseActivity<T> {

    @Override
    protected void onQAVReceiver(QAVAction qavAction) {
        super.onQAVReceiver(qavAction);
        handCallEvent(this, qavAction.getIntent());
    }

    protected abstract void handCallEvent(Context context, Intent intent);
}
