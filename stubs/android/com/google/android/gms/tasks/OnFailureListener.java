// Stand-in for Play services Tasks (not runnable here): the failure listener.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
