/*
 * Builds a ContactCreateUpdate SOAP body: the portal id, an ostContact block from the Contact, an
 * ostAddress block, the outer contact id and the language, added in that order, which is the
 * element order sent. Fields not held by Contact are written as fixed values. The finished node is
 * logged with every occurrence of the contact's password replaced by a mask, while the request
 * itself still carries the password.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;

public class CreateUpdateContactEnvelope extends BaseEnvelope {

    /**
     * ownerId fills the outer intContact_id. contact.getId() fills the one inside ostContact,
     * and the two can differ.
     */
    public CreateUpdateContactEnvelope(int portalId,
                                       Contact contact,
                                       int ownerId) {
        XMLParentNode create = getBody().addNode("http://tempuri.org/", "ContactCreateUpdate");

        create.addTextNode("http://tempuri.org/", "intPortail_id", portalId + "");

        XMLParentNode ostContact = create.addNode("http://tempuri.org/", "ostContact");
        ostContact.addTextNode("http://tempuri.org/", "intContact_id", contact.getId() + "");

        ostContact.addTextNode("http://tempuri.org/", "strContact_lastName", contact.getLastName());

        ostContact.addTextNode("http://tempuri.org/", "strContact_firstName", contact.getFirstName());

        ostContact.addTextNode("http://tempuri.org/", "strContact_eMail", contact.getEmail());

        ostContact.addTextNode("http://tempuri.org/", "strContact_login", contact.getLogin());

        ostContact.addTextNode("http://tempuri.org/", "strContact_password", contact.getPassword());

        ostContact.addTextNode("http://tempuri.org/", "datContact_birthdate", contact.getBirthDate());

        // Title, both qualifiers and both flags are constants here, whatever the contact holds.
        ostContact.addTextNode("http://tempuri.org/", "bytContact_title", "1");

        ostContact.addTextNode("http://tempuri.org/", "intContactQualif1_id", "0");

        ostContact.addTextNode("http://tempuri.org/", "intContactQualif2_id", "0");

        ostContact.addTextNode("http://tempuri.org/", "booContact_isCLBM", "false");

        ostContact.addTextNode("http://tempuri.org/", "booContact_AcceptMailing", "false");

        XMLParentNode ostAddress = create.addNode("http://tempuri.org/", "ostAddress");

        // Only the country is written in the address, always as the fixed value 73.
        ostAddress.addTextNode("http://tempuri.org/", "intCountry_id", "73");

        create.addTextNode("http://tempuri.org/", "intContact_id", ownerId + "");

        create.addTextNode("http://tempuri.org/", "strLangue", "FR");

        // Mask the password before logging the request
        String log = create.toString();
        String password = contact.getPassword();
        // Skipped for a null or empty password, since replacing an empty string would scatter the
        // mask between every character.
        if (password != null && !password.isEmpty()) {
            log = log.replace(password, "****");
        }
        Logger.debug(log);
    }
}
