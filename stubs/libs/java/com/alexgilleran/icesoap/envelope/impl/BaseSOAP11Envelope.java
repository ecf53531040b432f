/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.envelope.impl;

import com.alexgilleran.icesoap.envelope.SOAPEnvelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * A SOAP 1.1 envelope with an empty Header and a Body to fill.
 */
public class BaseSOAP11Envelope implements SOAPEnvelope {

    public static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

    private final XMLParentNodeImpl envelope = new XMLParentNodeImpl(SOAP11, "Envelope");
    private final XMLParentNode body;

    public BaseSOAP11Envelope() {
        envelope.declarePrefix("soapenv", SOAP11);
        envelope.declarePrefix("xsd", "http://www.w3.org/2001/XMLSchema");
        envelope.declarePrefix("xsi", XMLParentNodeImpl.XSI);
        envelope.addNode(SOAP11, "Header");
        body = envelope.addNode(SOAP11, "Body");
    }

    @Override
    public XMLParentNode getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + envelope;
    }
}
