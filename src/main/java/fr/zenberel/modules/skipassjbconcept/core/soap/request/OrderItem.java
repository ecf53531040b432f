/*
 * Models one order line mapped from XML by IceSoap: product and category ids, unit prices,
 * quantity, validity start, description and flags, plus an optional list of child OrderItem lines
 * and a list of TicketItem entries. Lines form a tree, since each child can carry its own children
 * and tickets. The copy constructor walks that tree to give an independent copy, the add methods
 * create the lists on demand, and the insurance helpers search the direct children for one whose
 * category type marks it as insurance.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.ArrayList;
import java.util.List;

@XMLObject("//stuOrderItem")
public class OrderItem {

	@XMLField("intProduct_id")
	private int productId;

	@XMLField("intValidityCategory_id")
	private int validityCategoryId;

	@XMLField("intProductCategory_id")
	private int productCategoryId;

	@XMLField("intConsumerCategory_id")
	private int consumerCategoryId;

	@XMLField("intPriceCategory_id")
	private int priceCategoryId;

	@XMLField("decOrderItem_unitPrice_value")
	private float unitPriceValue;

	@XMLField("decOrderItem_unitPrice_valueReel")
	private float unitPriceValueReel;

	@XMLField("intOrderItem_quantity")
	private int quantity;

	@XMLField("datOrderItem_ValidFrom")
	private String validFrom;

	@XMLField("booOrderItem_issueOnSameTicket")
	private boolean issueOnSameTicket;

	/**
	 * isInsurance compares this value against 1.
	 */
	@XMLField("bytProductCategoryType")
	private int productCategoryType;

	@XMLField("strOrderItem_Description")
	private String description;

	@XMLField("booOrderItem_unitPrice_changed")
	private boolean unitPriceChanged;

	@XMLField("stuOrderItems/stuOrderItem")
	private List<OrderItem> orderItems;

	@XMLField("stuTicketItems/stuTicketItem")
	private List<TicketItem> tickets;


	public OrderItem() {
	}

	/**
	 * Scalars and strings are copied as they are; the child list and ticket list are rebuilt
	 * through the OrderItem and TicketItem copy constructors, and this recursion copies a tree of
	 * any depth at every level. A null list in the source stays null.
	 */
	public OrderItem(OrderItem o) {
		productId = o.productId;
		validityCategoryId = o.validityCategoryId;
		productCategoryId = o.productCategoryId;
		consumerCategoryId = o.consumerCategoryId;
		priceCategoryId = o.priceCategoryId;
		unitPriceValue = o.unitPriceValue;
		unitPriceValueReel = o.unitPriceValueReel;
		quantity = o.quantity;
		validFrom = o.validFrom;
		issueOnSameTicket = o.issueOnSameTicket;
		productCategoryType = o.productCategoryType;
		description = o.description;
		unitPriceChanged = o.unitPriceChanged;

		if (o.orderItems != null) {
			orderItems = new ArrayList<>();
			for (OrderItem t: o.orderItems)
				orderItems.add(new OrderItem(t));
		}

		if (o.tickets != null) {
			tickets = new ArrayList<>();
			for (TicketItem t: o.tickets)
				tickets.add(new TicketItem(t));
		}
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getValidityCategoryId() {
		return validityCategoryId;
	}

	public void setValidityCategoryId(int validityCategoryId) {
		this.validityCategoryId = validityCategoryId;
	}

	public int getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(int productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public int getConsumerCategoryId() {
		return consumerCategoryId;
	}

	public void setConsumerCategoryId(int consumerCategoryId) {
		this.consumerCategoryId = consumerCategoryId;
	}

	public int getPriceCategoryId() {
		return priceCategoryId;
	}

	public void setPriceCategoryId(int priceCategoryId) {
		this.priceCategoryId = priceCategoryId;
	}

	public float getUnitPriceValue() {
		return unitPriceValue;
	}

	public void setUnitPriceValue(float unitPriceValue) {
		this.unitPriceValue = unitPriceValue;
	}

	public float getUnitPriceValueReel() {
		return unitPriceValueReel;
	}

	public void setUnitPriceValueReel(float unitPriceValueReel) {
		this.unitPriceValueReel = unitPriceValueReel;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public boolean getIssueOnSameTicket() {
		return issueOnSameTicket;
	}

	public void setIssueOnSameTicket(boolean issueOnSameTicket) {
		this.issueOnSameTicket = issueOnSameTicket;
	}

	public int getProductCategoryType() {
		return productCategoryType;
	}

	public void setProductCategoryType(int productCategoryType) {
		this.productCategoryType = productCategoryType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the same field as getIssueOnSameTicket.
	 */
	public boolean issueOnSameTicket() {
		return issueOnSameTicket;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public List<TicketItem> getTickets() {
		return tickets;
	}

	public void setTickets(List<TicketItem> tickets) {
		this.tickets = tickets;
	}

	public boolean isUnitPriceChanged() {
		return unitPriceChanged;
	}

	public void setUnitPriceChanged(boolean unitPriceChanged) {
		this.unitPriceChanged = unitPriceChanged;
	}

	/**
	 * Creates the ticket list on first use, so callers need not check for null before adding; a
	 * null argument is added like any other element.
	 */
	public void addTicket(TicketItem ticket) {
		if (tickets == null)
			tickets = new ArrayList<TicketItem>();
		tickets.add(ticket);
	}

	/**
	 * Creates the child list lazily in the same way as addTicket.
	 */
	public void addOrderItem(OrderItem orderItem) {
		if (orderItems == null)
			orderItems = new ArrayList<OrderItem>();
		orderItems.add(orderItem);
	}

	/**
	 * True only when productCategoryType equals 1; any other value, including the default 0, is
	 * not insurance.
	 */
	public boolean isInsurance() {
		return productCategoryType == 1;
	}

	/**
	 * Runs the same search as getInsuranceItem, so each call makes one more pass over the
	 * children.
	 */
	public boolean hasInsuranceItem() {
		return getInsuranceItem() != null;
	}

	/**
	 * Scans only the direct children, not their own children, and returns the first insurance line
	 * in list order. It returns null when the list is null or empty or holds no such line. For
	 * children with category types 0, 1, 1 it returns the second child.
	 */
	public OrderItem getInsuranceItem() {
		if (orderItems != null)
			for (OrderItem orderItem : orderItems)
				if (orderItem.isInsurance())
					return orderItem;
		return null;
	}
}
