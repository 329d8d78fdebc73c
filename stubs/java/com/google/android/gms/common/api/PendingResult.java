// Stand-in for Play services' PendingResult (not served here): a result that arrives later (setResult,
// called by the stand-in services); it is handed to the callback on the main thread once both are there,
// or to a thread waiting in await.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final CountDownLatch mArrived = new CountDownLatch(1);
    private volatile R mResult;
    // Read and written on the main thread only.
    private ResultCallback<? super R> mCallback;

    public void setResult(R result) {
        mResult = result;
        mArrived.countDown();
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mCallback = callback;
            deliver();
        });
    }

    /**
     * The stand-in services always answer, so the wait limit is not needed.
     */
    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit timeUnit) {
        setResultCallback(callback);
    }

    /**
     * Blocks a background thread until the result is there (null if it does not come in time).
     */
    public R await(long time, TimeUnit unit) {
        try {
            mArrived.await(time, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mResult;
    }

    private void deliver() {
        if (mResult != null && mCallback != null) {
            ResultCallback<? super R> callback = mCallback;
            mCallback = null;
            callback.onResult(mResult);
        }
    }
}
