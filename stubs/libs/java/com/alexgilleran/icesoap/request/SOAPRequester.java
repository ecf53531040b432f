/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.request;

import com.alexgilleran.icesoap.envelope.SOAPEnvelope;

import java.io.IOException;

/**
 * Sends an envelope over HTTP and gives back the answer.
 */
public interface SOAPRequester {

    Response doSoapRequest(SOAPEnvelope envelope, String url, String soapAction) throws IOException;

    /** An HTTP answer: its status and its text */
    final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
