package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Umeng push SDK (not served). There is no push server: the ids of the messages reported as clicked, kept for the process. */
public class UTrack {

    private static UTrack instance;

    private final List<String> clicked = new ArrayList<String>();

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicked.add(msg.message_id);
    }
}
