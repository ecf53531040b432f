package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (the Play services app is missing here).
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
