/*
 * Queues file downloads on one shared ThinDownloadManager and passes the library's progress,
 * failure and completion events on to an optional DownloadCallBack. Callers get the single
 * instance through get(), then call either download overload: one takes a ready URL, the other
 * builds a GET URL from an API name and RequestParams. Both overloads build the same high-priority
 * request with the default retry policy and a file destination, so their callbacks behave alike.
 */
package com.obletro.stb.utils;

import android.net.Uri;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.Map;

public class DownloadManager {

	private static DownloadManager instance;

	private ThinDownloadManager downloadManager;

	/**
	 * Receives one download's events; onSuccess is handed the same File object that was passed to
	 * download.
	 */
	public interface DownloadCallBack {
		public void onLoading(int progress);

		public void onFailed();

		public void onSuccess(File file);
	}

	/**
	 * Creates the instance lazily on the first call; the method is synchronized on the class so
	 * two threads calling it first at the same time cannot build two managers.
	 */
	public synchronized static DownloadManager get() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private DownloadManager() {
		downloadManager = new ThinDownloadManager();
	}

	/**
	 * Parses url as given and returns once the request is queued; the library calls the listener
	 * later, and a null cb simply drops every event.
	 */
	public void download(String url, final File file,
			final DownloadCallBack cb) {
		Uri downloadUri = Uri.parse(url);
		Uri destinationUri = Uri.fromFile(file);
		DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
				.setRetryPolicy(new DefaultRetryPolicy())
				.setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.HIGH)
				.setDownloadListener(new DownloadStatusListener() {

					@Override
					public void onProgress(int id, long totalBytes,
							long downloadedBytes, int progress) {
						if (cb != null) {
							cb.onLoading(progress);
						}
					}

					@Override
					public void onDownloadFailed(int id, int errorCode,
							String errorMessage) {
						if (cb != null) {
							cb.onFailed();
						}
					}

					@Override
					public void onDownloadComplete(int id) {
						if (cb != null) {
							cb.onSuccess(file);
						}
					}
				});
		downloadManager.add(downloadRequest);
	}

	public void download(final String apiName, final File file,
			RequestParams params, final DownloadCallBack cb) {
		// params must yield a non-null map. Each entry is appended in key-set order with its
		// key and value URL-encoded.
		Map<String, String> map = params.getBodyParams();
		// For apiName "list" and params {a=1, b=x y}, the buffer becomes ".../list&a=1&b=x%20y",
		// and the replacement below turns it into ".../list?a=1&b=x%20y"; with no params there is
		// no separator and the URL stays bare.
		StringBuffer sb = new StringBuffer(
				"http://api.travel-app.example/V1.0/" + apiName);
		for (String key : map.keySet()) {
			sb.append("&" + Uri.encode(key) + "=" + Uri.encode(map.get(key)));
		}
		// the first parameter separator becomes the query start
		String url = sb.toString().replaceFirst("&", "?");
		Uri downloadUri = Uri.parse(url);
		Uri destinationUri = Uri.fromFile(file);
		DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
				.setRetryPolicy(new DefaultRetryPolicy())
				.setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.HIGH)
				.setDownloadListener(new DownloadStatusListener() {

					@Override
					public void onProgress(int id, long totalBytes,
							long downloadedBytes, int progress) {
						if (cb != null) {
							cb.onLoading(progress);
						}
					}

					@Override
					public void onDownloadFailed(int id, int errorCode,
							String errorMessage) {
						if (cb != null) {
							cb.onFailed();
						}
					}

					@Override
					public void onDownloadComplete(int id) {
						if (cb != null) {
							cb.onSuccess(file);
						}
					}
				});
		downloadManager.add(downloadRequest);
	}

}
