/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.observer;

import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * Observer of a SOAP 1.1 request.
 */
public interface SOAP11Observer<R> extends SOAPObserver<R, SOAP11Fault> {
}
