/*
 * Reuses the full OrderEnvelope order and contact body, wrapped in a CheckNbSkipass operation
 * element.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

public class CheckNbSkipassEnvelope extends OrderEnvelope {

    public CheckNbSkipassEnvelope(int portalId, Create create) {
        super(portalId, create, "CheckNbSkipass");
    }
}
