/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.soapfault;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * The Fault element of a SOAP 1.1 error answer.
 */
@XMLObject("//Fault")
public class SOAP11Fault {

    @XMLField("faultcode")
    private String faultCode;

    @XMLField("faultstring")
    private String faultString;

    @XMLField("faultactor")
    private String faultActor;

    public String getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    @Override
    public String toString() {
        return faultCode + ": " + faultString + (faultActor != null ? " (" + faultActor + ")" : "");
    }
}
