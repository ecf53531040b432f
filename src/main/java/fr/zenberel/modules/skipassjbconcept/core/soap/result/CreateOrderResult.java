package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of Create: the new order's id, or 0 and the shop's message.
 */
@XMLObject("//CreateResponse")
public class CreateOrderResult {

	@XMLField("CreateResult/intOrder_id")
	private int orderId;

	@XMLField("CreateResult/strError")
	private String error;

	public int getOrderId() {
		return orderId;
	}

	public String getError() {
		return error;
	}
}
