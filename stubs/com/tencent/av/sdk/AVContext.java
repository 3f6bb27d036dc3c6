package com.tencent.av.sdk;

/**
 * Stand-in for the Tencent audio/video SDK (QAV, not served). There is no A/V server and no
 * device: a context is started for one user of the process, an invitation goes out to no one and
 * a room holds no media. What a peer would do arrives only through the stand-in's own
 * receiveInvite, peerAnswers and peerCancels, which tell the started context's listener.
 */
public class AVContext {

    /** Told what a peer does. */
    public interface Listener {
        void onInvite(String fromIdentifier, long roomId);

        void onAnswer(boolean accepted);

        void onCancel();
    }

    private static AVContext started;

    private final Listener listener;
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private String invitedIdentifier;
    private long roomId;

    private AVContext(Listener listener) {
        this.listener = listener;
    }

    /** Starts the context of identifier; null when identifier is empty. */
    public static synchronized AVContext start(String identifier, Listener listener) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        started = new AVContext(listener);
        return started;
    }

    public synchronized void stop() {
        audioCtrl.stopTRAEService();
        roomId = 0;
        if (started == this) {
            started = null;
        }
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    /** Invites peer to the room roomId. */
    public void invite(String peer, long roomId) {
        invitedIdentifier = peer;
        this.roomId = roomId;
    }

    /** Joins the room; false when roomId names none. */
    public boolean enterRoom(long roomId) {
        if (roomId <= 0) {
            return false;
        }
        this.roomId = roomId;
        return true;
    }

    /** Leaves the room: 0, or 1 when in none. */
    public int exitRoom() {
        invitedIdentifier = null;
        if (roomId == 0) {
            return 1;
        }
        roomId = 0;
        return 0;
    }

    /** Stand-in only: fromIdentifier invites the started context's user to roomId. */
    public static synchronized boolean receiveInvite(String fromIdentifier, long roomId) {
        if (started == null) {
            return false;
        }
        started.listener.onInvite(fromIdentifier, roomId);
        return true;
    }

    /** Stand-in only: the invited peer accepts or refuses. */
    public static synchronized boolean peerAnswers(boolean accepted) {
        if (started == null || started.invitedIdentifier == null) {
            return false;
        }
        started.listener.onAnswer(accepted);
        return true;
    }

    /** Stand-in only: the peer who invited withdraws the invitation. */
    public static synchronized boolean peerCancels() {
        if (started == null) {
            return false;
        }
        started.listener.onCancel();
        return true;
    }
}
