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
 * Marks a field filled from the response: {@link #value} is the path of its element(s), "a" or
 * "a/b" below the object's element, or "//a/b" for any "b" inside "a" within the object (the
 * outermost ones only). A field of a class type or a List is parsed from each element found.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XMLField {
    String value() default "";
}
