/*
 * Immutable holder for one saved address, set once in the constructor.
 */
package io.ixralor.ixralor_user_v2;

/**
 * One of the user's addresses, shown in three lines.
 */
public class Address {
	private String id;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;

	public Address(String new_id, String new_address1, String new_address2, String new_city, String new_state, String new_zip) {
		id = new_id;
		address1 = new_address1;
		address2 = new_address2;
		city = new_city;
		state = new_state;
		zip = new_zip;
	}

	public String getID() {
		return id;
	}

	public String getFirstLine() {
		return address1;
	}

	public String getSecondLine() {
		return address2;
	}

	/**
	 * City Springfield, state IL and zip 62701 give "Springfield, IL 62701"; a null part prints as
	 * "null".
	 */
	public String getThirdLine() {
		return city + ", " + state + " " + zip;
	}
}
