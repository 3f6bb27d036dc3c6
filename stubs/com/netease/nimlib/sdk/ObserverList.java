package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM SDK (not served), internal: the observers of one kind of event.
 * Events reach the observers registered when they happen, on the main thread.
 */
public class ObserverList<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Observer<T>> observers = new ArrayList<Observer<T>>();

    public synchronized void register(Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public synchronized void dispatch(final T event) {
        for (final Observer<T> observer : new ArrayList<Observer<T>>(observers)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }
}
