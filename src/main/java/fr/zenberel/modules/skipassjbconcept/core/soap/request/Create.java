package fr.zenberel.modules.skipassjbconcept.core.soap.request;

/**
 * An order request: the order, its paying contact and the contact's address.
 */
public class Create {

	private Order order;
	private Contact contact;
	private Address address;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
