package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager (not served): timeouts and retries of one download.
 */
public interface RetryPolicy {

    /** Connect and read timeout of the current attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Prepares another attempt after a failed one; false when no retries are left. */
    boolean retry();
}
