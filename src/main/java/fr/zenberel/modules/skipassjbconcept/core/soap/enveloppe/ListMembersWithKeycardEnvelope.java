package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

public class ListMembersWithKeycardEnvelope extends BaseEnvelope {

    /**
     * Asks for ContactFamilyWithKeycard for the contact idAbonne. No credentials are included, so
     * the whole request is logged unmasked.
     */
    public ListMembersWithKeycardEnvelope(int portalId,
                                          int idAbonne) {
        XMLParentNode create = getBody().addNode("http://tempuri.org/", "ContactFamilyWithKeycard");

        create.addTextNode("http://tempuri.org/", "intPortail_id", portalId + "");

        create.addTextNode("http://tempuri.org/", "intContact_id", idAbonne + "");

        Logger.debug(create.toString());
    }
}
