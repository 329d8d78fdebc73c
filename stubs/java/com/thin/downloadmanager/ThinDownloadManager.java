// Stand-in for thin-downloadmanager's ThinDownloadManager (com.thin.downloadmanager is not served
// here): downloads each request over HTTP (HttpURLConnection) on background threads, higher
// priority and then earlier requests first, into the request's destination file, and calls the
// request's listener on the Android main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each added request gets the next id and is kept in a map until its run ends. Once all three
 * daemon threads are busy, it waits in a priority queue ordered by priority and then by id. A
 * worker retries an attempt that times out while the retry policy allows, then posts completion or
 * failure to the main thread. Any non-2xx status or I/O error deletes the destination file.
 * Cancelling only sets a flag: the copy loop stops, the file is deleted and every callback still
 * waiting to run is dropped.
 */
public class ThinDownloadManager {

    private static final int THREADS = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mLastId = new AtomicInteger();
    private final Map<Integer, DownloadRequest> mRequests = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(THREADS, THREADS, 0,
            TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "ThinDownloadManager");
                thread.setDaemon(true);
                return thread;
            });

    /** Queues the request and returns its id, which the listener calls and cancel take. */
    public int add(DownloadRequest request) {
        request.mId = mLastId.incrementAndGet();
        mRequests.put(request.mId, request);
        mExecutor.execute(new Download(request));
        return request.mId;
    }

    /** Stops a queued or running request without further callbacks; 1 if it was found, else 0. */
    public int cancel(int downloadId) {
        DownloadRequest request = mRequests.remove(downloadId);
        if (request == null) {
            return 0;
        }
        request.mCancelled = true;
        return 1;
    }

    public void cancelAll() {
        for (Integer id : mRequests.keySet()) {
            cancel(id);
        }
    }

    /** Cancels everything and stops the threads; the manager takes no more requests. */
    public void release() {
        cancelAll();
        mExecutor.shutdownNow();
    }

    private class Download implements Runnable, Comparable<Download> {

        private final DownloadRequest mRequest;

        Download(DownloadRequest request) {
            mRequest = request;
        }

        @Override
        public int compareTo(Download other) {
            int byPriority = other.mRequest.mPriority.compareTo(mRequest.mPriority);
            return byPriority != 0 ? byPriority : Integer.compare(mRequest.mId, other.mRequest.mId);
        }

        @Override
        public void run() {
            final DownloadRequest request = mRequest;
            File file = new File(request.mDestinationUri.getPath());
            try {
                int code;
                while (true) {
                    try {
                        code = download(request, file);
                        break;
                    } catch (SocketTimeoutException e) {
                        if (!request.mRetryPolicy.retry()) {
                            throw e;
                        }
                    }
                }
                if (code / 100 == 2 && !request.mCancelled) {
                    post(request, () -> request.mListener.onDownloadComplete(request.mId));
                } else {
                    file.delete();
                    final int status = code;
                    post(request, () -> request.mListener.onDownloadFailed(request.mId, status,
                            "The server answered HTTP " + status));
                }
            } catch (IOException e) {
                file.delete();
                post(request, () -> request.mListener.onDownloadFailed(request.mId, -1, e.toString()));
            } finally {
                mRequests.remove(request.mId);
            }
        }
    }

    /** One attempt: writes the body into file when the server answers 2xx; returns the status. */
    private int download(final DownloadRequest request, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.mUri.toString()).openConnection();
        try {
            connection.setConnectTimeout(request.mRetryPolicy.getTimeoutMs());
            connection.setReadTimeout(request.mRetryPolicy.getTimeoutMs());
            for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return code;
            }
            final long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while (!request.mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    final long downloaded = done;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(request, () -> request.mListener.onProgress(request.mId, total, downloaded, progress));
                    }
                }
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    /** Calls back on the main thread unless the request was cancelled meanwhile. */
    private void post(final DownloadRequest request, final Runnable callback) {
        mMainHandler.post(() -> {
            if (!request.mCancelled) {
                callback.run();
            }
        });
    }
}
