/*
 * Reuses the full OrderEnvelope order and contact body, wrapped in a CheckAllValidation operation
 * element.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;

public class CheckAllValidationEnvelope extends OrderEnvelope {

    public CheckAllValidationEnvelope(int portalId, Create create) {
        super(portalId, create, "CheckAllValidation");
    }
}
