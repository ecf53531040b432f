/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request;

import com.alexgilleran.icesoap.envelope.SOAPEnvelope;

/**
 * Makes the requests: the envelope POSTed to {@code url} with {@code soapAction}, the answer
 * parsed into {@code resultClass} (an {@link com.alexgilleran.icesoap.annotation.XMLObject}).
 */
public interface RequestFactory {

    <T> SOAP11Request<T> buildRequest(String url, SOAPEnvelope envelope, String soapAction, Class<T> resultClass);
}
