package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the Play services app is missing here): why a
 * {@link com.google.android.gms.common.api.GoogleApiClient} could not connect.
 */
public final class ConnectionResult {

    /** The device offers no location service */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
