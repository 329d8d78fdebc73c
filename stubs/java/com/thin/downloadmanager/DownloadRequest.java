// Stand-in for thin-downloadmanager's DownloadRequest (com.thin.downloadmanager is not served
// here): what to download (URI and headers), where to (a file path), and who hears about it.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain fields that ThinDownloadManager reads directly; Priority holds only HIGH here, while the
 * library offers other levels too.
 */
public class DownloadRequest {

    public enum Priority {
        HIGH
    }

    final Uri mUri;
    final Map<String, String> mHeaders = new LinkedHashMap<>();
    Uri mDestinationUri;
    Priority mPriority = Priority.HIGH;
    DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    DownloadStatusListener mListener;
    int mId;
    volatile boolean mCancelled;

    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public Uri getDestinationURI() {
        return mDestinationUri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        mListener = listener;
        return this;
    }
}
