/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.xml.impl;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element with its children. A namespace with a declared prefix is written with it; any other
 * namespace becomes the default namespace of the element where it starts.
 */
public class XMLParentNodeImpl implements XMLParentNode {

    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final String namespace;
    private final String name;
    /** Text of a text node ({@link #isText}); null for nil */
    private final String value;
    private final boolean isText;
    private final List<XMLParentNodeImpl> children = new ArrayList<>();
    /** namespace -> prefix declared on this element */
    private final Map<String, String> prefixes = new LinkedHashMap<>();

    public XMLParentNodeImpl(String namespace, String name) {
        this(namespace, name, null, false);
    }

    private XMLParentNodeImpl(String namespace, String name, String value, boolean isText) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
        this.isText = isText;
    }

    public void declarePrefix(String prefix, String namespace) {
        prefixes.put(namespace, prefix);
    }

    @Override
    public XMLParentNode addNode(String namespace, String name) {
        XMLParentNodeImpl node = new XMLParentNodeImpl(namespace, name);
        children.add(node);
        return node;
    }

    @Override
    public void addTextNode(String namespace, String name, String value) {
        children.add(new XMLParentNodeImpl(namespace, name, value, true));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, new HashMap<String, String>(), "");
        return out.toString();
    }

    private void write(StringBuilder out, Map<String, String> inScope, String defaultNamespace) {
        Map<String, String> scope = new HashMap<>(inScope);
        StringBuilder attributes = new StringBuilder();
        for (Map.Entry<String, String> prefix : prefixes.entrySet()) {
            scope.put(prefix.getKey(), prefix.getValue());
            attributes.append(" xmlns:").append(prefix.getValue()).append("=\"").append(escape(prefix.getKey())).append('"');
        }
        String ns = namespace == null ? "" : namespace;
        String tag = name;
        if (scope.containsKey(ns)) {
            tag = scope.get(ns) + ":" + name;
        } else if (!ns.equals(defaultNamespace)) {
            attributes.append(" xmlns=\"").append(escape(ns)).append('"');
            defaultNamespace = ns;
        }
        out.append('<').append(tag).append(attributes);
        if (isText && value == null) {
            if (!scope.containsKey(XSI)) {
                out.append(" xmlns:xsi=\"").append(XSI).append('"');
            }
            out.append(" xsi:nil=\"true\" />");
        } else if (isText) {
            out.append('>').append(escape(value)).append("</").append(tag).append('>');
        } else if (children.isEmpty()) {
            out.append(" />");
        } else {
            out.append('>');
            for (XMLParentNodeImpl child : children) {
                child.write(out, scope, defaultNamespace);
            }
            out.append("</").append(tag).append('>');
        }
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
