/*
 * Holds one pickup option's id, header, description and price text.
 */
package io.ixralor.ixralor_user_v2;

public class PickupType {
	int id;
	String header;
	String description;
	String price;

	public PickupType(int new_id, String new_header, String new_description, String new_price) {
		id = new_id;
		header = new_header;
		description = new_description;
		price = new_price;
	}
}
