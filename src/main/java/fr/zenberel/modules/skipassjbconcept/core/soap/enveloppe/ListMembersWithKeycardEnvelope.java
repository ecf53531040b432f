package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

public class ListMembersWithKeycardEnvelope extends BaseEnvelope {

    /**
     * Asks for ContactFamilyWithKeycard for the contact contactId. No credentials are included, so
     * the whole request is logged unmasked.
     */
    public ListMembersWithKeycardEnvelope(int portalId,
                                          int contactId) {
        XMLParentNode contactFamily = getBody().addNode("http://tempuri.org/", "ContactFamilyWithKeycard");

        contactFamily.addTextNode("http://tempuri.org/", "intPortail_id", portalId + "");

        contactFamily.addTextNode("http://tempuri.org/", "intContact_id", contactId + "");

        Logger.debug(contactFamily.toString());
    }
}
