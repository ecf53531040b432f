/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request;

import com.alexgilleran.icesoap.observer.SOAPObserver;

/**
 * A SOAP request: sent by {@link #execute}, its parsed answer read from {@link #getResult}.
 */
public interface Request<R, F> {

    /** Sends the request off the main thread and tells {@code observer} of its end on the main thread. */
    void execute(SOAPObserver<R, F> observer);

    /** @return the parsed answer; null before the end, after a failure, or when the answer lacks it */
    R getResult();

    /** @return the answer's text when debug mode is on, else null */
    String getResponseXML();

    void setDebugMode(boolean debugMode);
}
