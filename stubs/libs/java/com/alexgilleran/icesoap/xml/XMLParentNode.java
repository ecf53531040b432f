/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.xml;

/**
 * An element of a request being built; {@link #toString} gives it as XML text with its children,
 * in the order they were added.
 */
public interface XMLParentNode {

    /** Adds a child element that takes children of its own. */
    XMLParentNode addNode(String namespace, String name);

    /** Adds a child element holding {@code value} as text; a null value is written as nil. */
    void addTextNode(String namespace, String name, String value);
}
