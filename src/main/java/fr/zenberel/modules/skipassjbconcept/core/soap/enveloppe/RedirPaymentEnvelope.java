/*
 * Builds a RedirPayment SOAP body holding only the order id, with no portal id or credentials, and
 * logs it as is.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;

public class RedirPaymentEnvelope extends BaseEnvelope {

    public RedirPaymentEnvelope(int orderId) {
        XMLParentNode redirPayment = getBody().addNode("http://tempuri.org/", "RedirPayment");
        redirPayment.addTextNode("http://tempuri.org/", "intOrder_id", orderId + "");

        Logger.debug(redirPayment.toString());
    }
}
