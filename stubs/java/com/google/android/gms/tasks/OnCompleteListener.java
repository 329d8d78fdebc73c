// Stand-in for Play services' tasks OnCompleteListener (not served here): told when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
