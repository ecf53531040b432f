/*
 * Builds the Create operation from the same order and contact body that OrderEnvelope writes for
 * the check and price calls.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

public class CreateOrderEnvelope extends OrderEnvelope {
    public CreateOrderEnvelope(int portalId, Create create) {
        super(portalId, create, "Create");
    }
}
