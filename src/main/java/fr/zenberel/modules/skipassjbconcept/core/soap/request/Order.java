/*
 * Holds an order mapped to and from SOAP XML through IceSoap annotations, with each field bound to
 * a named child element and the order lines held as a list of OrderItem. Apart from accessors, it
 * offers a copy constructor that rebuilds the line list, so the copy can be edited without
 * touching the source.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.ArrayList;
import java.util.List;

@XMLObject("//stuOrderItem")
public class Order {

	@XMLField("intClient_id")
	private int clientId;

	@XMLField("intWithdraw_id")
	private int withdrawId = 0;

	@XMLField("intPortail_id")
	private int portailId;

	@XMLField("strOrderid_externe")
	private String idExterne;

	@XMLField("decOrder_totalPrice")
	private float totalPrice;

	@XMLField("//stuOrderItems/stuOrderItem")
	private List<OrderItem> orderItems;

	public Order() {
	}

	/**
	 * Copies the scalar and string fields directly and builds a new list of OrderItem copies; a
	 * null list in the source stays null rather than becoming empty.
	 */
	public Order(Order o) {
		clientId = o.clientId;
		withdrawId = o.withdrawId;
		portailId = o.portailId;
		idExterne = o.idExterne;
		totalPrice = o.totalPrice;

		if (o.orderItems != null) {
			orderItems = new ArrayList<>();
			for (OrderItem orderItem: o.orderItems)
				orderItems.add(new OrderItem(orderItem));
		}
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public int getWithdrawId() {
		return withdrawId;
	}

	public void setWithdrawId(int withdrawId) {
		this.withdrawId = withdrawId;
	}

	public int getPortailId() {
		return portailId;
	}

	public void setPortailId(int portailId) {
		this.portailId = portailId;
	}

	public String getIdExterne() {
		return idExterne;
	}

	public void setIdExterne(String idExterne) {
		this.idExterne = idExterne;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	/**
	 * Stores the given list itself, so later changes made through the caller's reference show up
	 * here.
	 */
	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
}
