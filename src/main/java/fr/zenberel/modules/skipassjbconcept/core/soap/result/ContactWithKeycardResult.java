/*
 * Carries a contact record returned by a SOAP call: identity, login details, birth date, title and
 * the keycard parts, each field bound by IceSoap to a child of the stuContactWithKeycard element.
 * It implements Serializable, so instances can go through Java serialization. Apart from
 * accessors, its only logic builds a display name.
 */
package fr.zenberel.modules.skipassjbconcept.core.soap.result;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.io.Serializable;

@XMLObject("//stuContactWithKeycard")
public class ContactWithKeycardResult implements Serializable {

	@XMLField("intContact_id")
	private int contactId;

	@XMLField("strContact_idExterne")
	private String idExterne;

	@XMLField("strContact_lastName")
	private String lastName;

	@XMLField("strContact_firstName")
	private String firstName;

	@XMLField("strContact_eMail")
	private String email;

	@XMLField("strContact_login")
	private String login;

	@XMLField("strContact_password")
	private String password;

	@XMLField("datContact_birthdate")
	private String birthDate;

	@XMLField("bytContact_title")
	private int title;

	/**
	 * The chip id, serial number and Luhn number use the same element names as the matching
	 * TicketItem fields.
	 */
	@XMLField("strDCD_ChipId")
	private String chipId;

	@XMLField("strDCD_SerialNumber")
	private String serialNumber;

	@XMLField("strDCD_LuhnNumber")
	private String luhnNumber;

	@XMLField("strDCD_alfiIdentifier")
	private String alfiIdentifier;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getIdExterne() {
		return idExterne;
	}

	public void setIdExterne(String idExterne) {
		this.idExterne = idExterne;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public String getChipId() {
		return chipId;
	}

	public void setChipId(String chipId) {
		this.chipId = chipId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getLuhnNumber() {
		return luhnNumber;
	}

	public void setLuhnNumber(String luhnNumber) {
		this.luhnNumber = luhnNumber;
	}

	public String getAlfiIdentifier() {
		return alfiIdentifier;
	}

	public void setAlfiIdentifier(String alfiIdentifier) {
		this.alfiIdentifier = alfiIdentifier;
	}

	/**
	 * Adds the first name and a separating space only when a first name is present, so a null or
	 * empty first name gives just the last name. First name A with last name B gives "A B", and no
	 * first name gives "B".
	 */
	public String getFullName(){
		String fullName = "";
		if(firstName != null)
			fullName+=firstName;
		if(!fullName.isEmpty())
			fullName+=" ";
		fullName+=lastName;
		return fullName;
	}
}
