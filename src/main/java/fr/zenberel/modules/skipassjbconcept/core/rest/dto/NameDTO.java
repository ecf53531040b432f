/*
 * Simple XML reads an optional french element; getFrench returns null when it is absent.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A name in the catalogue's languages.
 */
@Root(name = "name")
public class NameDTO {

    @Element(required = false)
    private String french;

    public String getFrench() {
        return french;
    }
}
