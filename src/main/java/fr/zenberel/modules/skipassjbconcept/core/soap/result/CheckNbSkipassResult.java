package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of CheckNbSkipass: null when the order passes, else the shop's message.
 */
@XMLObject("//CheckNbSkipassResponse")
public class CheckNbSkipassResult {

	@XMLField("CheckNbSkipassResult")
	private String error;

	public String getError() {
		return error;
	}
}
