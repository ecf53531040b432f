package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of CheckAllValidation: null when the order passes, else the shop's message.
 */
@XMLObject("//CheckAllValidationResponse")
public class CheckAllValidationResult {

	@XMLField("CheckAllValidationResult")
	private String error;

	public String getError() {
		return error;
	}
}
