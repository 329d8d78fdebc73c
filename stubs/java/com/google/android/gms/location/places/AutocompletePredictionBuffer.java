// Stand-in for Play services' Places AutocompletePredictionBuffer (not served here): the status and the
// predictions of one autocomplete query.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
    private final Status mStatus;
    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        mStatus = status;
        mPredictions = predictions;
    }

    public Status getStatus() {
        return mStatus;
    }

    public int getCount() {
        return mPredictions.size();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }

    /**
     * Nothing is held outside the Java heap, so there is nothing to free.
     */
    public void release() {
    }
}
