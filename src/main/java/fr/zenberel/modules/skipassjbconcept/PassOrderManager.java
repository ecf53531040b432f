/*
 * Keeps an in-memory list of ski pass orders, matched to skiers by contact id, and turns it into a
 * Create request for the pass server. Orders get 1-based ids equal to their list position when
 * added, and update relies on that id to find the slot. Lookups and setters match by the skier's
 * contact id and stop at the first match. getOrders builds one OrderItem per order, nests
 * insurance and linked products under it as child items, attaches a ticket for the skier, and
 * wraps everything with a contact and an address.
 */
package fr.zenberel.modules.skipassjbconcept;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.core.model.LinkedProduct;
import fr.zenberel.modules.skipassjbconcept.core.model.Pass;
import fr.zenberel.modules.skipassjbconcept.core.model.SkiPassOrder;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Address;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Contact;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Create;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.OrderItem;
import fr.zenberel.modules.skipassjbconcept.core.soap.request.TicketItem;

import java.util.ArrayList;
import java.util.Calendar;

public class PassOrderManager {
    /**
     * Null until add or getPassList creates it or clear replaces it.
     */
    private ArrayList<SkiPassOrder> skiPassOrders;

    /**
     * add a skipass to order
     * @param skiPassOrder
     * @return the order id
     */
    public int add(SkiPassOrder skiPassOrder) {
        if (this.skiPassOrders == null) {
            this.skiPassOrders = new ArrayList<>();
        }
        // The id is the position the order will take: with two orders stored the new one gets 3;
        // after clear ids restart at 1.
        int id = getPassList().size() + 1;
        skiPassOrder.setId(id);
        skiPassOrders.add(skiPassOrder);
        return id;
    }

    /**
     * update an order
     * @param skiPassOrder
     */
    public void update(SkiPassOrder skiPassOrder) {
        // Uses id minus one as the index, so the order must keep the id add gave it: id 3 replaces
        // index 2.
        skiPassOrders.set(skiPassOrder.getId() - 1, skiPassOrder);
    }

    /**
     * set the serial number associated to contact id
     * @param contactId
     * @param serialNumber
     */
    public void updateKeycardForContact(int contactId, String serialNumber){
        // Only the first order with this contact id is changed; with no match nothing changes.
        for(SkiPassOrder skiPassOrder : skiPassOrders){
            if(skiPassOrder.getSkier().getContactId() == contactId){
                skiPassOrder.setSerialNumber(serialNumber);
                return;
            }
        }
    }

    /**
     * clear all orders
     */
    public void clear() {
        // Replaces the list rather than emptying it, so a list obtained earlier from getPassList
        // keeps its old orders.
        this.skiPassOrders = new ArrayList<>();
    }

    /**
     * get the orders list
     * @return
     */
    public ArrayList<SkiPassOrder> getPassList() {
        // Never returns null; the returned list is the stored one, so orders added to it directly
        // get no id.
        if (skiPassOrders == null) {
            skiPassOrders = new ArrayList<>();
        }
        return skiPassOrders;
    }

    /**
     * get last added order
     * @return
     */
    public SkiPassOrder getLastOrder() {
        // Returns null when no order has been added yet or after clear.
        if (skiPassOrders == null || skiPassOrders.size() <= 0) {
            return null;
        }
        return skiPassOrders.get(skiPassOrders.size() - 1);
    }
    
    /**
     * set insurance
     * @param contactId
     * @param hasInsurance
     */
    public void userSelectedInsurance(int contactId, boolean hasInsurance){
        // Only the first matching order is changed; later orders for the same contact keep their
        // insurance setting.
        for(SkiPassOrder skiPassOrder : skiPassOrders){
            if(skiPassOrder.getSkier().getContactId() == contactId){
                skiPassOrder.setInsurance(hasInsurance);
                return;
            }
        }
    }

    /**
     * get the skipassOrder by contactId
     * @param contactId
     * @return
     */
    public SkiPassOrder getSkiPassOrder(int contactId){
        // Returns null when the list was never created or no skier has that contact id.
        if (skiPassOrders != null) {
            for (SkiPassOrder skiPassOrder : skiPassOrders) {
                if (skiPassOrder.getSkier().getContactId() == contactId) {
                    return skiPassOrder;
                }
            }
        }
        return null;
    }

    /**
     * create the order request to be send to jbconcept server
     * @return {@link Create}
     */
    public Create getOrders(){
        Address address;
        Contact contact;
        Create create = new Create();
        Order ordersRequest;

        ordersRequest = new Order();
        ArrayList<OrderItem> orderItems = new ArrayList<>();

        // With no orders the request still carries an empty item list plus the contact and
        // address.
        if(skiPassOrders != null) {
            for (SkiPassOrder skiPassOrder : skiPassOrders) {
                Pass pass = skiPassOrder.getPass();
                // Set on each pass of the loop, so the request keeps the client id of the last
                // order's pass.
                ordersRequest.setClientId(pass.getClientId());
                OrderItem orderItem = new OrderItem();
                {
                    // Fixed values for the main item: not issued on a shared ticket, quantity 1
                    // and product category type 0; both price fields take the pass price.
                    orderItem.setIssueOnSameTicket(false);
                    orderItem.setQuantity(1);
                    orderItem.setProductCategoryType(0);
                    // The start date becomes the validity date in yyyy-MM-dd form, and every child
                    // item below uses the same date.
                    orderItem.setValidFrom(formatDate(skiPassOrder.getStartDate()));
                    orderItem.setUnitPriceValue(pass.getPrice());
                    orderItem.setUnitPriceValueReel(pass.getPrice());
                    orderItem.setProductId(pass.getProductId());
                    orderItem.setValidityCategoryId(pass.getValidityCategoryId());
                    orderItem.setProductCategoryId(pass.getProductCategoryId());
                    orderItem.setConsumerCategoryId(pass.getConsumerCategoryId());
                    orderItem.setPriceCategoryId(pass.getPriceCategoryId());
                    orderItem.setDescription(pass.getName());
                }

                Logger.debug("order has insurance " + skiPassOrder.hasInsurance());
                // Insurance is nested only when the skier opted in and the pass offers one;
                // otherwise it is left out without notice.
                if (skiPassOrder.hasInsurance()) {
                    LinkedProduct insurance = skiPassOrder.getPass().getInsurance();
                    if (insurance != null) {
                        OrderItem childItem = new OrderItem();
                        childItem.setProductId(insurance.getProductId());
                        childItem.setValidityCategoryId(insurance.getValidityCategoryId());
                        childItem.setProductCategoryId(insurance.getProductCategoryId());
                        childItem.setConsumerCategoryId(insurance.getConsumerCategoryId());
                        childItem.setPriceCategoryId(insurance.getPriceCategoryId());
                        childItem.setUnitPriceValue(insurance.getPrice());
                        childItem.setUnitPriceValueReel(insurance.getPrice());
                        childItem.setQuantity(1);
                        childItem.setValidFrom(formatDate(skiPassOrder.getStartDate()));
                        childItem.setProductCategoryType(insurance.getProductCategoryType());
                        orderItem.addOrderItem(childItem);
                    }
                }

                // Every linked product of the pass becomes a child item, whatever the insurance
                // choice.
                if(pass.getLinkedProducts() != null && pass.getLinkedProducts().size() > 0){
                    for(LinkedProduct product : pass.getLinkedProducts()){
                        OrderItem childItem = new OrderItem();
                        childItem.setProductId(product.getProductId());
                        childItem.setValidityCategoryId(product.getValidityCategoryId());
                        childItem.setProductCategoryId(product.getProductCategoryId());
                        childItem.setConsumerCategoryId(product.getConsumerCategoryId());
                        childItem.setPriceCategoryId(product.getPriceCategoryId());
                        childItem.setUnitPriceValue(product.getPrice());
                        childItem.setUnitPriceValueReel(product.getPrice());
                        childItem.setQuantity(1);
                        childItem.setValidFrom(formatDate(skiPassOrder.getStartDate()));
                        childItem.setProductCategoryType(product.getProductCategoryType());
                        orderItem.addOrderItem(childItem);
                    }
                }

                // One ticket per order carries the skier's contact id, names, birth date and
                // keycard serial; title 1, no SMS and an empty phone are fixed.
                TicketItem ticketItem = new TicketItem();
                ticketItem.setContactId(skiPassOrder.getSkier().getContactId());
                ticketItem.setTitle(1);
                ticketItem.setSms(false);
                ticketItem.setPhone("");
                ticketItem.setFirstname(skiPassOrder.getSkier().getFirstName());
                ticketItem.setLastname(skiPassOrder.getSkier().getLastName());
                ticketItem.setBirthdate(skiPassOrder.getSkier().getBirthDate());
                ticketItem.setKeycard(skiPassOrder.getSerialNumber());
                orderItem.addTicket(ticketItem);

                orderItems.add(orderItem);
            }
        }

        ordersRequest.setOrderItems(orderItems);

        create.setOrder(ordersRequest);

        // The request-level contact gets only title 1 and the address only country id 73; no other
        // fields are filled here.
        contact = new Contact();
        contact.setTitle(1);
        create.setContact(contact);
        address = new Address();
        address.setCountryId(73);
        create.setAddress(address);

        return create;
    }

    /**
     * format date as yyyy-MM-dd
     * @param dateMills
     * @return
     */
    private String formatDate(long dateMills){
        // Uses the default time zone, so the same instant can give a different day on a device set
        // to another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMills);

        // Calendar months are zero-based, hence the +1, and values below 10 get a leading zero: 7
        // March 2021 gives month 2+1=3, so "03", day "07", result "2021-03-07".
        String monthString = "" + (calendar.get(Calendar.MONTH) + 1);
        if((calendar.get(Calendar.MONTH) + 1) < 10) monthString = "0" + monthString;

        String daysString = "" + (calendar.get(Calendar.DAY_OF_MONTH));
        if((calendar.get(Calendar.DAY_OF_MONTH)) < 10) daysString = "0" + daysString;

        return "" + calendar.get(Calendar.YEAR) + "-" + monthString + "-" +  daysString;
    }
}
