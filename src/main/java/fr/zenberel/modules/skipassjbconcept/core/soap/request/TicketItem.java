/*
 * Holds one ticket's holder contact details and the three parts of a keycard number, mapped from
 * XML by IceSoap. getKeycard joins the chip id, serial number and Luhn number into a hyphenated
 * string, and setKeycard splits such a string back into the three fields. The pair round-trips
 * when the parts have the fixed lengths that setKeycard expects.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.request;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//stuTicketItem")
public class TicketItem {

	@XMLField("intContact_id")
	private int contactId;

	@XMLField("bytContact_title")
	private int title;

	@XMLField("booContact_sms")
	private boolean sms;

	@XMLField("strContact_mobilePhone")
	private String phone;

	@XMLField("strContact_lastName")
	private String lastname;

	@XMLField("strContact_firstName")
	private String firstname;

	@XMLField("datContact_birthdate")
	private String birthdate;

	@XMLField("strDCD_ChipId")
	private String dcdChipId;

	@XMLField("strDCD_SerialNumber")
	private String dcdSerialNumber;

	@XMLField("strDCD_LuhnNumber")
	private String dcdLuhnNumber;

	public TicketItem() {
	}

	public TicketItem(TicketItem o) {
		contactId = o.contactId;
		title = o.title;
		sms = o.sms;
		phone = o.phone;
		lastname = o.lastname;
		firstname = o.firstname;
		birthdate = o.birthdate;
		dcdChipId = o.dcdChipId;
		dcdSerialNumber = o.dcdSerialNumber;
		dcdLuhnNumber = o.dcdLuhnNumber;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public boolean getSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getDcdChipId() {
		return dcdChipId;
	}

	public void setDcdChipId(String dcdChipId) {
		this.dcdChipId = dcdChipId;
	}

	public String getDcdLuhnNumber() {
		return dcdLuhnNumber;
	}

	public void setDcdLuhnNumber(String dcdLuhnNumber) {
		this.dcdLuhnNumber = dcdLuhnNumber;
	}

	public String getDcdSerialNumber() {
		return dcdSerialNumber;
	}

	public void setDcdSerialNumber(String dcdSerialNumber) {
		this.dcdSerialNumber = dcdSerialNumber;
	}

	public boolean isSms() {
		return sms;
	}

	/**
	 * Needs a serial number of at least 20 characters; only the first 20 are used, cut into five
	 * groups of four. With chip id AB, serial 00001111222233334444 and Luhn number 5, the result
	 * is AB-0000-1111-2222-3333-4444-5.
	 */
	public String getKeycard() {
		String result = dcdSerialNumber.substring(0, 4);
		for (int i = 1; i < 5; i++)
			result += "-" + dcdSerialNumber.substring(i * 4, i * 4 + 4);
		result = dcdChipId + "-" + result + "-" + dcdLuhnNumber;
		return result;
	}

	/**
	 * Removes every hyphen first, so how the input is grouped does not matter. The remaining
	 * string must be at least 23 characters long: 2 for the chip id, 20 for the serial number and
	 * 1 for the Luhn number. Anything after the 23rd character is dropped.
	 */
	public void setKeycard(String keycard) {
		keycard = keycard.replace("-", "");
		dcdChipId = keycard.substring(0, 2);
		dcdSerialNumber = keycard.substring(2, 22);
		dcdLuhnNumber = keycard.substring(22, 23);
	}

	public String getFullName() {
		return firstname + " "+ lastname;
	}
}
