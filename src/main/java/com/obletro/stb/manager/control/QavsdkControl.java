package com.obletro.stb.manager.control;

import android.content.Context;
import android.content.Intent;

import com.tencent.av.sdk.AVContext;

/**
 * The app's hold on the Tencent audio/video SDK: one context for the signed-in user, the call
 * invitations and the room. Each outcome goes out as a broadcast of the app (action
 * "com.obletro.stb.ACTION_...", extra "av_error_result" 0 when it worked), which QAVReceiver hands
 * to the screens.
 */
public class QavsdkControl implements AVContext.Listener {

    private static final String ACTION = "com.obletro.stb.ACTION_";

    private final Context context;
    private AVContext avContext;
    private String peerIdentifier;
    private long roomId;
    private int netType;

    public QavsdkControl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean hasAVContext() {
        return avContext != null;
    }

    public AVContext getAVContext() {
        return avContext;
    }

    /** The user who invited this one, or whom this one invited. */
    public String getPeerIdentifier() {
        return peerIdentifier;
    }

    public void startContext(String identifier, String sig) {
        avContext = AVContext.start(identifier, this);
        send("START_CONTEXT_COMPLETE", avContext != null ? 0 : 1);
    }

    public void stopContext() {
        if (avContext != null) {
            avContext.stop();
            avContext = null;
        }
        peerIdentifier = null;
        roomId = 0;
        send("CLOSE_CONTEXT_COMPLETE", 0);
    }

    /** Invites identifier into a new room of this user. */
    public void invite(String identifier, boolean isVideo) {
        if (avContext == null) {
            send("ROOM_CREATE_COMPLETE", 1);
            return;
        }
        peerIdentifier = identifier;
        roomId = System.currentTimeMillis();
        avContext.invite(identifier, roomId);
        send("ROOM_CREATE_COMPLETE", 0);
    }

    /** Accepts the invitation received; the room to enter comes with ACCEPT_COMPLETE. */
    public void accept() {
        Intent intent = intent("ACCEPT_COMPLETE", avContext != null && roomId > 0 ? 0 : 1);
        intent.putExtra("identifier", peerIdentifier);
        intent.putExtra("roomId", roomId);
        context.sendBroadcast(intent);
    }

    public void refuse() {
        send("REFUSE_COMPLETE", avContext != null && peerIdentifier != null ? 0 : 1);
        peerIdentifier = null;
        roomId = 0;
    }

    public void enterRoom(long roomId, String peerIdentifier, boolean isVideo) {
        boolean joined = avContext != null && avContext.enterRoom(roomId);
        if (joined) {
            this.roomId = roomId;
            this.peerIdentifier = peerIdentifier;
        }
        send("ROOM_JOIN_COMPLETE", joined ? 0 : 1);
    }

    /** 0 when the room was left, otherwise an error code. */
    public int exitRoom() {
        roomId = 0;
        return avContext != null ? avContext.exitRoom() : 1;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    /** No camera or microphone is held, so there is nothing to take back on resume. */
    public void onResume() {
    }

    /** No camera or microphone is held, so there is nothing to let go on pause. */
    public void onPause() {
    }

    @Override
    public void onInvite(String fromIdentifier, long roomId) {
        peerIdentifier = fromIdentifier;
        this.roomId = roomId;
        Intent intent = intent("RECV_INVITE", 0);
        intent.putExtra("identifier", fromIdentifier);
        context.sendBroadcast(intent);
    }

    @Override
    public void onAnswer(boolean accepted) {
        send(accepted ? "INVITE_ACCEPTED" : "INVITE_REFUSED", 0);
    }

    @Override
    public void onCancel() {
        send("INVITE_CANCELED", 0);
        peerIdentifier = null;
        roomId = 0;
    }

    private void send(String action, int error) {
        context.sendBroadcast(intent(action, error));
    }

    private Intent intent(String action, int error) {
        Intent intent = new Intent(ACTION + action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("av_error_result", error);
        return intent;
    }
}
