package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of ContactCreateUpdate: the id of the created or updated contact, 0 when it failed.
 */
@XMLObject("//ContactCreateUpdateResponse")
public class ContactCreateUpdateResult {

	@XMLField("ContactCreateUpdateResult")
	private int id;

	public boolean isError() {
		return id <= 0;
	}

	public int getId() {
		return id;
	}
}
