// Stand-in for Play services' tasks OnFailureListener (not served here): told a Task's exception when it
// fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
