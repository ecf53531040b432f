package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import fr.zenberel.modules.skipassjbconcept.core.soap.request.Order;

/**
 * Answer of CalculatePrice: the order as the shop priced it.
 */
@XMLObject("//CalculatePriceResponse")
public class CalculatePriceResult {

	@XMLField("CalculatePriceResult")
	private Order order;

	public Order getOrder() {
		return order;
	}
}
