/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.exception;

/**
 * A request that failed: no answer, an HTTP error or SOAP fault, or an answer that can't be read.
 */
public class SOAPException extends Exception {

    public SOAPException(String message) {
        super(message);
    }

    public SOAPException(String message, Throwable cause) {
        super(message, cause);
    }
}
