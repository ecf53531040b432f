package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Answer of Auth: the id of the contact with that login and password, 0 when there is none.
 */
@XMLObject("//AuthResponse")
public class AuthResult {

	@XMLField("AuthResult")
	private int id;

	public boolean exist() {
		return id > 0;
	}

	public int getId() {
		return id;
	}
}
