/*
 * Builds a SOAP Auth request body carrying the portal id, login and password under the tempuri
 * namespace, then logs it with the password masked.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

public class AuthEnvelope extends BaseEnvelope {

    public AuthEnvelope(int portalId, String login, String password) {
        XMLParentNode auth = getBody().addNode("http://tempuri.org/", "Auth");
        auth.addTextNode("http://tempuri.org/", "intPortail_id", portalId + "");
        auth.addTextNode("http://tempuri.org/", "strContact_login", login);
        auth.addTextNode("http://tempuri.org/", "strContact_password", password);

        // Mask the password before logging the request
        String log = auth.toString();
        // The empty check matters: replacing an empty string would insert the mask between every
        // character of the log.
        if (password != null && !password.isEmpty()) {
            log = log.replace(password, "****");
        }
        Logger.debug(log);
    }
}
