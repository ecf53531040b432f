/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.envelope;

import com.alexgilleran.icesoap.xml.XMLParentNode;

/**
 * A SOAP request document; {@link #toString} gives the whole document.
 */
public interface SOAPEnvelope {

    /** @return the Body element, where the operation's element goes */
    XMLParentNode getBody();
}
