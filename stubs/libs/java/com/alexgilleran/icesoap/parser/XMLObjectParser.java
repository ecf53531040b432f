/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.parser;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an answer into an {@link XMLObject} class. Elements are matched by local name, whatever
 * their namespace. An empty element leaves its field as it is; {@code xsi:nil="true"} sets it to
 * null, 0 or false.
 */
public final class XMLObjectParser {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private XMLObjectParser() {
    }

    /**
     * @return the object of the first element the class's {@link XMLObject} path finds, or null
     *         when there is none
     * @throws IllegalArgumentException when the text is not XML or a value doesn't fit its field
     */
    public static <T> T parse(String xml, Class<T> type) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Not XML", e);
        }
        List<Element> found = new ArrayList<>();
        find(root, segments(type.getAnnotation(XMLObject.class).value()), found);
        return found.isEmpty() ? null : build(found.get(0), type);
    }

    private static String[] segments(String path) {
        return path.replaceFirst("^/+", "").split("/");
    }

    /** Adds {@code element} or, when it doesn't match, the outermost matches among its descendants. */
    private static void find(Element element, String[] path, List<Element> found) {
        if (matches(element, path)) {
            found.add(element);
            return;
        }
        for (Element child : children(element, null)) {
            find(child, path, found);
        }
    }

    /** @return whether the element's name ends the path and its ancestors' names lead up to it */
    private static boolean matches(Element element, String[] path) {
        Node node = element;
        for (int i = path.length - 1; i >= 0; i--) {
            if (!(node instanceof Element) || !path[i].equals(name(node))) {
                return false;
            }
            node = node.getParentNode();
        }
        return true;
    }

    private static <T> T build(Element element, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName(), e);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                XMLField annotation = field.getAnnotation(XMLField.class);
                if (annotation != null) {
                    fill(object, field, elements(element, annotation.value()));
                }
            }
        }
        return object;
    }

    private static List<Element> elements(Element element, String path) {
        List<Element> found = new ArrayList<>();
        if (path.startsWith("//")) {
            String[] segments = segments(path);
            for (Element child : children(element, null)) {
                find(child, segments, found);
            }
        } else {
            found.add(element);
            for (String segment : path.split("/")) {
                List<Element> next = new ArrayList<>();
                for (Element parent : found) {
                    next.addAll(children(parent, segment));
                }
                found = next;
            }
        }
        return found;
    }

    private static void fill(Object object, Field field, List<Element> elements) {
        if (elements.isEmpty()) {
            return;
        }
        field.setAccessible(true);
        try {
            if (List.class.isAssignableFrom(field.getType())) {
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                List<Object> list = new ArrayList<>();
                for (Element element : elements) {
                    list.add(isSimple(itemType) ? value(element, itemType) : build(element, itemType));
                }
                field.set(object, list);
                return;
            }
            Element element = elements.get(0);
            boolean nil = "true".equals(element.getAttributeNS(XSI, "nil"));
            if (isSimple(field.getType())) {
                if (nil) {
                    field.set(object, field.getType().isPrimitive() ? value("", field.getType()) : null);
                } else if (!element.getTextContent().isEmpty()) {
                    field.set(object, value(element, field.getType()));
                }
            } else {
                field.set(object, nil ? null : build(element, field.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    private static Object value(Element element, Class<?> type) {
        return value(element.getTextContent(), type);
    }

    /** @return the text as the type; the empty text is the type's zero */
    private static Object value(String text, Class<?> type) {
        boolean empty = text.isEmpty();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return empty ? 0 : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return empty ? 0L : Long.parseLong(text);
        } else if (type == float.class || type == Float.class) {
            return empty ? 0f : Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return empty ? 0d : Double.parseDouble(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(text);
        }
        throw new IllegalArgumentException("No value of type " + type.getName());
    }

    /** @return the child elements, those of the given local name only when it isn't null */
    private static List<Element> children(Element element, String name) {
        List<Element> children = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name == null || name.equals(name(child)))) {
                children.add((Element) child);
            }
        }
        return children;
    }

    private static String name(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
