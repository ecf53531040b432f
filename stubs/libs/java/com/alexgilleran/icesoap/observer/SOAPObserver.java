/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.observer;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.request.Request;

/**
 * Told of a request's end on the main thread: after a failure {@link #onException} first, then
 * always {@link #onCompletion} (where the result is then null).
 */
public interface SOAPObserver<R, F> {

    void onCompletion(Request<R, F> request);

    void onException(Request<R, F> request, SOAPException e);
}
