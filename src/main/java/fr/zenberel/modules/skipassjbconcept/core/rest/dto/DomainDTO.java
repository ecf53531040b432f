package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

/**
 * A ski domain of the configuration and the address of its pass catalogue.
 */
public class DomainDTO {

    private final String name;
    private final String passesURL;

    public DomainDTO(String name, String passesURL) {
        this.name = name;
        this.passesURL = passesURL;
    }

    public String getName() {
        return name;
    }

    public String getPassesURL() {
        return passesURL;
    }
}
