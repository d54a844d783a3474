/*
 * Stand-in for Google Play services' task listener, which is not rebuilt here.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
