// Stand-in for Google Play services' OnCompleteListener: called with a task once it has completed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
