/*
 * Connection state lives in two flags guarded by the instance lock; connect posts its check to the
 * main thread, where a disconnect made first stops any callback.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient (the Play services app is missing here). It
 * works over the device's own location service: connecting succeeds when the device has one, and
 * the callbacks are called on the main thread as the real client does.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    /** The context of the device's location service */
    public Context getContext() {
        return context;
    }

    public synchronized void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        main.post(() -> {
            boolean available = context.getSystemService(Context.LOCATION_SERVICE) != null;
            synchronized (this) {
                if (!connecting) {
                    return; // disconnected meanwhile
                }
                connecting = false;
                connected = available;
            }
            if (available) {
                callbacks.onConnected(null);
            } else {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * This stub ignores its argument, unlike Play services, whose addApi records the API and
         * whose build throws when none was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
