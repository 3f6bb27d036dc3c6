package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ThinDownloadManager (not served): downloads over HttpURLConnection on a few
 * background threads, higher priority first, and posts each request's progress and outcome to
 * the main looper. A failed download leaves no file behind.
 */
public class ThinDownloadManager {

    private static final int THREADS = 3;

    private final AtomicInteger lastId = new AtomicInteger();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30L,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    public ThinDownloadManager() {
        // idle threads end, so none is kept alive while nothing downloads
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id, which the listener calls carry. */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        request.setDownloadId(id);
        executor.execute(new DownloadTask(request));
        return id;
    }

    private class DownloadTask implements Runnable, Comparable<DownloadTask> {

        private final DownloadRequest request;
        private final DownloadStatusListener listener;
        private final int id;

        DownloadTask(DownloadRequest request) {
            this.request = request;
            this.listener = request.getDownloadListener();
            this.id = request.getDownloadId();
        }

        /** Higher priority first, then in the order added. */
        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : id - other.id;
        }

        @Override
        public void run() {
            RetryPolicy retryPolicy = request.getRetryPolicy();
            File file = new File(request.getDestinationURI().getPath());
            while (true) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                    conn.setConnectTimeout(retryPolicy.getCurrentTimeout());
                    conn.setReadTimeout(retryPolicy.getCurrentTimeout());
                    int code = conn.getResponseCode();
                    // Any status but 200 fails at once with that status as the error code, with no
                    // retry. ThinDownloadManager's own dispatcher follows redirect statuses itself
                    // and reports failures with its own error constants instead of the HTTP
                    // status.
                    if (code != HttpURLConnection.HTTP_OK) {
                        // the server answered; asking again would give the same answer
                        postFailed(code, "HTTP " + code + " " + conn.getResponseMessage());
                        return;
                    }
                    copy(conn.getInputStream(), file, conn.getContentLength());
                    postComplete();
                    return;
                } catch (IOException e) {
                    if (!retryPolicy.retry()) {
                        postFailed(0, e.toString());
                        return;
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }

        private void copy(InputStream in, File file, long totalBytes) throws IOException {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int lastProgress = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    if (totalBytes > 0) {
                        int progress = (int) (downloaded * 100 / totalBytes);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(totalBytes, downloaded, progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        }

        private void postProgress(final long totalBytes, final long downloadedBytes, final int progress) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(id, totalBytes, downloadedBytes, progress);
                }
            });
        }

        private void postComplete() {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete(id);
                }
            });
        }

        private void postFailed(final int errorCode, final String errorMessage) {
            new File(request.getDestinationURI().getPath()).delete();
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(id, errorCode, errorMessage);
                }
            });
        }
    }
}
