/*
 * Builds a CalculatePrice request: OrderEnvelope writes the whole order under an operation element
 * named CalculatePrice.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

public class CalculatePriceEnvelope extends OrderEnvelope {

    public CalculatePriceEnvelope(int portalId, Create create) {
        super(portalId, create, "CalculatePrice");
    }
}
