package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * Answer of ContactFamilyWithKeycard: the account's contact and its family members, null when
 * there are none.
 */
@XMLObject("//ContactFamilyWithKeycardResponse")
public class ContactFamilyWithKeycardResult {

	@XMLField("ContactFamilyWithKeycardResult/stuContactWithKeycard")
	private List<ContactWithKeycardResult> contacts;

	public List<ContactWithKeycardResult> getContacts() {
		return contacts;
	}
}
