package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * Stand-in for the NetEase NIM SDK (not served): the state of one audio call, with no media and
 * no server. An outgoing call succeeds and the callee, who has no device here, agrees at once
 * with its device ready. An incoming call comes only through receiveCall; if it is not accepted
 * within 60 s it ends with a timeout event. Mute, speaker and switch-to-audio only record state.
 * Calls that do not fit the state (a second call, accept with nothing ringing, hang-up with no
 * call) fail with 404.
 */
public class AVChatManager {
    private static final int CODE_NO_CALL = 404;
    private static final long INCOMING_TIMEOUT_MS = 60 * 1000;

    private enum State {IDLE, OUTGOING, INCOMING, TALKING}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ObserverList<AVChatData> incomingCall = new ObserverList<AVChatData>();
    private final ObserverList<AVChatCalleeAckEvent> calleeAck = new ObserverList<AVChatCalleeAckEvent>();
    private final ObserverList<AVChatCommonEvent> hangUp = new ObserverList<AVChatCommonEvent>();
    private final ObserverList<AVChatTimeOutEvent> timeout = new ObserverList<AVChatTimeOutEvent>();
    private final ObserverList<Integer> autoHangUpForLocalPhone = new ObserverList<Integer>();

    private State state = State.IDLE;
    private AVChatData current;
    private boolean muted;
    private boolean speaker;

    private final Runnable incomingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (state == State.INCOMING) {
                state = State.IDLE;
                current = null;
                timeout.dispatch(AVChatTimeOutEvent.INCOMING_TIMEOUT);
            }
        }
    };

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCall.register(observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAck.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUp.register(observer, register);
    }

    public void observeTimeoutNotification(Observer<AVChatTimeOutEvent> observer, boolean register) {
        timeout.register(observer, register);
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        autoHangUpForLocalPhone.register(observer, register);
    }

    public synchronized void call(String account, AVChatCallback<AVChatData> callback) {
        if (state != State.IDLE) {
            deliver(callback, false, null);
            return;
        }
        final AVChatData data = new AVChatData(account);
        state = State.OUTGOING;
        current = data;
        deliver(callback, true, data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVChatManager.this) {
                    if (state == State.OUTGOING && current == data) {
                        state = State.TALKING;
                        calleeAck.dispatch(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_AGREE, true));
                    }
                }
            }
        });
    }

    /**
     * Test hook (there is no server): account calls the logged-in user. Returns false, and
     * nothing rings, when a call is already going on.
     */
    public synchronized boolean receiveCall(String account) {
        if (state != State.IDLE) {
            return false;
        }
        state = State.INCOMING;
        current = new AVChatData(account);
        incomingCall.dispatch(current);
        handler.postDelayed(incomingTimeoutTask, INCOMING_TIMEOUT_MS);
        return true;
    }

    public synchronized void accept(AVChatCallback<Void> callback) {
        if (state != State.INCOMING) {
            deliver(callback, false, null);
            return;
        }
        handler.removeCallbacks(incomingTimeoutTask);
        state = State.TALKING;
        deliver(callback, true, null);
    }

    /** Ends the call, whether it is ringing or going on. */
    public synchronized void hangUp(AVChatCallback<Void> callback) {
        if (state == State.IDLE) {
            deliver(callback, false, null);
            return;
        }
        handler.removeCallbacks(incomingTimeoutTask);
        state = State.IDLE;
        current = null;
        deliver(callback, true, null);
    }

    public synchronized void muteLocalAudio(boolean mute) {
        muted = mute;
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    /** Calls here are audio only, so this succeeds during a call and changes nothing. */
    public synchronized void requestSwitchToAudio(AVChatCallback<Void> callback) {
        deliver(callback, state == State.TALKING, null);
    }

    private <T> void deliver(final AVChatCallback<T> callback, final boolean success, final T result) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(CODE_NO_CALL);
                }
            }
        });
    }
}
