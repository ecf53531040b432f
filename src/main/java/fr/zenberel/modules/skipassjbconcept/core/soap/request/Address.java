package fr.zenberel.modules.skipassjbconcept.core.soap.request;

/**
 * Address of an order's contact: its country only.
 */
public class Address {

	private int countryId;

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}
}
