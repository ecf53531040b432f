package fr.zenberel.modules.common.rest.service;

/**
 * Builds the services of the Ski+ server, whose root URL its caller gives.
 */
public class SkiPlusApiServiceBuilder extends ApiServiceBuilder {

    public SkiPlusApiServiceBuilder(String rootUrl) {
        super(rootUrl);
    }
}
