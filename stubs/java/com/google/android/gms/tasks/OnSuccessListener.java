// Stand-in for Play services' tasks OnSuccessListener (not served here): told a Task's result when it
// succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
