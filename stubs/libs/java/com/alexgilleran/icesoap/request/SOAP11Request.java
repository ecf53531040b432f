/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request;

import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * A SOAP 1.1 request.
 */
public interface SOAP11Request<R> extends Request<R, SOAP11Fault> {
}
