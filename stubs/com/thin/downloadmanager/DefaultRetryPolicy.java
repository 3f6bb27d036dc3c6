package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager (not served): the default policy, a 5 s timeout and one
 * retry with the timeout doubled.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private static final int MAX_RETRIES = 1;

    private int currentTimeoutMs = 5000;
    private int currentRetryCount;

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public boolean retry() {
        if (currentRetryCount >= MAX_RETRIES) {
            return false;
        }
        currentRetryCount++;
        currentTimeoutMs *= 2;
        return true;
    }
}
