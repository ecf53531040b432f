package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of RedirPayment: the address of the order's payment page.
 */
@XMLObject("//RedirPaymentResponse")
public class RedirPaymentResult {

	@XMLField("RedirPaymentResult")
	private String url;

	public String getUrl() {
		return url;
	}
}
