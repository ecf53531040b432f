/*
 * Maps the client element; Simple XML fills its one field by reflection, so it needs no setter.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;

public class ClientDTO {

    @Element
    private String clientEndDateSki;

    public String getClientEndDateSki() {
        return clientEndDateSki;
    }
}
