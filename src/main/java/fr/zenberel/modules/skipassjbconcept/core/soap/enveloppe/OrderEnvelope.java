/*
 * Builds the order request body shared by the Create, CalculatePrice, CheckAllValidation and
 * CheckNbSkipass calls, whose subclasses only choose the operation element name. The body nests
 * the order with its items, optional sub-items and one ticket holder per item, then the buyer
 * contact, a fixed address country and the language; the order of the addNode calls is the order
 * of elements sent. Values come from the Create request's Order and Contact, with several fields
 * fixed rather than read. The finished operation node is logged in full.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.enveloppe;

import com.alexgilleran.icesoap.xml.XMLParentNode;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;

public class OrderEnvelope extends BaseEnvelope {

    public OrderEnvelope(int portalId, Create create, String type) {
        // type becomes the operation element name, for example Create or CalculatePrice from the
        // subclasses.
        XMLParentNode operation = getBody().addNode("http://tempuri.org/", type);

        XMLParentNode ostOrders = operation.addNode("http://tempuri.org/", "ostOrders");
        XMLParentNode stuOrder = ostOrders.addNode("http://tempuri.org/", "stuOrder");

        Order order = create.getOrder();

        stuOrder.addTextNode("http://tempuri.org/", "intClient_id", order.getClientId() + "");
        stuOrder.addTextNode("http://tempuri.org/", "intPortail_id", portalId + "");
        // The external order id is always sent as 0.
        stuOrder.addTextNode("http://tempuri.org/", "strOrder_id_externe", "0");

        XMLParentNode stuOrderItems = stuOrder.addNode("http://tempuri.org/", "stuOrderItems");

        // Each top-level item is written with quantity 1, issueOnSameTicket false and category
        // type 0, whatever the item holds; numbers are turned into text with plain Java string
        // conversion.
        for (OrderItem item : order.getOrderItems()) {
            XMLParentNode stuOrderItem = stuOrderItems.addNode("http://tempuri.org/", "stuOrderItem");

            stuOrderItem.addTextNode("http://tempuri.org/", "intProduct_id", item.getProductId() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "intValidityCategory_id", item.getValidityCategoryId() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "intProductCategory_id", item.getProductCategoryId() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "intConsumerCategory_id", item.getConsumerCategoryId() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "intPriceCategory_id", item.getPriceCategoryId() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "decOrderItem_unitPrice_value", item.getUnitPriceValue() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "decOrderItem_unitPrice_valueReel", item.getUnitPriceValueReel() + "");
            stuOrderItem.addTextNode("http://tempuri.org/", "intOrderItem_quantity", "1");
            stuOrderItem.addTextNode("http://tempuri.org/", "datOrderItem_ValidFrom", item.getValidFrom());
            stuOrderItem.addTextNode("http://tempuri.org/", "booOrderItem_issueOnSameTicket", "false");
            stuOrderItem.addTextNode("http://tempuri.org/", "bytProductCategoryType", "0");
            stuOrderItem.addTextNode("http://tempuri.org/", "strOrderItem_Description", item.getDescription());

            // The nested stuOrderItems wrapper is added only when the item has at least one
            // sub-item, so a null or empty list produces no empty element.
            if (item.getOrderItems() != null && item.getOrderItems().size() > 0) {
                XMLParentNode stuOrderItemsSub = stuOrderItem.addNode("http://tempuri.org/", "stuOrderItems");

                // Sub-items differ from their parent: issueOnSameTicket is true, the category type
                // comes from the sub-item, and no description element is written.
                for (OrderItem subItem : item.getOrderItems()) {
                    XMLParentNode stuOrderItemSub = stuOrderItemsSub.addNode("http://tempuri.org/", "stuOrderItem");

                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intProduct_id", subItem.getProductId() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intValidityCategory_id", subItem.getValidityCategoryId() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intProductCategory_id", subItem.getProductCategoryId() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intConsumerCategory_id", subItem.getConsumerCategoryId() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intPriceCategory_id", subItem.getPriceCategoryId() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "decOrderItem_unitPrice_value", subItem.getUnitPriceValue() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "decOrderItem_unitPrice_valueReel", subItem.getUnitPriceValueReel() + "");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "intOrderItem_quantity", "1");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "datOrderItem_ValidFrom", subItem.getValidFrom());
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "booOrderItem_issueOnSameTicket", "true");
                    stuOrderItemSub.addTextNode("http://tempuri.org/", "bytProductCategoryType", subItem.getProductCategoryType() + "");

                }
            }

            XMLParentNode stuTicketItems = stuOrderItem.addNode("http://tempuri.org/", "stuTicketItems");

            //TODO mettre ici toutes les personnes de la famille.
            TicketItem ticketItem = item.getTickets().get(0);
            XMLParentNode stuTicketItem = stuTicketItems.addNode("http://tempuri.org/", "stuTicketItem");

            stuTicketItem.addTextNode("http://tempuri.org/", "intContact_id", ticketItem.getContactId() + "");
            stuTicketItem.addTextNode("http://tempuri.org/", "bytContact_title", "1");
            stuTicketItem.addTextNode("http://tempuri.org/", "strContact_lastName", ticketItem.getLastname());
            stuTicketItem.addTextNode("http://tempuri.org/", "strContact_firstName", ticketItem.getFirstname());
            // Mobile phone is sent as an empty element and SMS as false for every ticket holder.
            stuTicketItem.addTextNode("http://tempuri.org/", "strContact_mobilePhone", "");
            stuTicketItem.addTextNode("http://tempuri.org/", "booContact_sms", "false");
            stuTicketItem.addTextNode("http://tempuri.org/", "datContact_birthdate", ticketItem.getBirthdate());

            String keycard = ticketItem.getKeycard();

            // The keycard is cut at fixed positions and must be at least 29 characters long or
            // substring throws: indexes 0 to 1 give the chip id, indexes 3 to 26 the serial number
            // with dashes removed, and index 28 the Luhn field, while indexes 2 and 27 are
            // skipped. For 01-1234-5678-9012-3456-7890-5 this sends 01, 12345678901234567890 and
            // 5.
            stuTicketItem.addTextNode("http://tempuri.org/", "strDCD_ChipId", keycard.substring(0, 2));
            stuTicketItem.addTextNode("http://tempuri.org/", "strDCD_SerialNumber", keycard.substring(3, 27).replace("-", ""));
            stuTicketItem.addTextNode("http://tempuri.org/", "strDCD_LuhnNumber", keycard.substring(28, 29));
        }

        // The buyer contact follows the order; unlike the ticket holder, its title comes from the
        // contact rather than the fixed 1, and no password element is written, so the log needs no
        // masking.
        XMLParentNode ostContact = operation.addNode("http://tempuri.org/", "ostContact");

        Contact contact = create.getContact();
        ostContact.addTextNode("http://tempuri.org/", "intContact_id", contact.getId() + "");
        ostContact.addTextNode("http://tempuri.org/", "strContact_lastName", contact.getLastName());
        ostContact.addTextNode("http://tempuri.org/", "strContact_firstName", contact.getFirstName());
        ostContact.addTextNode("http://tempuri.org/", "strContact_eMail", contact.getEmail());
        ostContact.addTextNode("http://tempuri.org/", "datContact_birthdate", contact.getBirthDate());
        ostContact.addTextNode("http://tempuri.org/", "bytContact_title", contact.getTitle() + "");

        XMLParentNode ostAddress = operation.addNode("http://tempuri.org/", "ostAddress");

        // Country is the fixed value 73 and the language FR for every order.
        ostAddress.addTextNode("http://tempuri.org/", "intCountry_id", "73");

        operation.addTextNode("http://tempuri.org/", "strLangue", "FR");

        Logger.debug(operation.toString());

    }
}
