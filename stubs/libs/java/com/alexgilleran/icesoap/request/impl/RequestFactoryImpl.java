/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request.impl;

import com.alexgilleran.icesoap.envelope.SOAPEnvelope;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.SOAP11Request;
import com.alexgilleran.icesoap.request.SOAPRequester;

/**
 * Makes requests sent through the given requester.
 */
public class RequestFactoryImpl implements RequestFactory {

    private final SOAPRequester requester;

    public RequestFactoryImpl(SOAPRequester requester) {
        this.requester = requester;
    }

    @Override
    public <T> SOAP11Request<T> buildRequest(String url, SOAPEnvelope envelope, String soapAction, Class<T> resultClass) {
        return new SOAP11RequestImpl<>(requester, url, envelope, soapAction, resultClass);
    }
}
