/*
 * Stand-in for the icesoap SOAP client library (com.alexgilleran.icesoap, not served by any
 * registry): only the members this app calls, written from its callers.
 */
package com.alexgilleran.icesoap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class parsed from a SOAP response. As the result class of a request, {@link #value} is
 * the path of its element ("//Name": the first element so named anywhere in the response); as the
 * type of a field, the field's path decides and this one is not used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMLObject {
    String value() default "";
}
