package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served): a request under way; once cancelled, it stops and calls
 * back no more.
 */
public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
