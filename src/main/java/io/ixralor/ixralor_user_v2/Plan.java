/*
 * Holds a plan's id and display texts and formats its price line.
 */
package io.ixralor.ixralor_user_v2;

public class Plan {
	String plan_id;
	String hook;
	String description;
	String price;

	public Plan(String new_plan_id, String new_hook, String new_description, String new_price) {
		plan_id = new_plan_id;
		hook = new_hook;
		description = new_description;
		price = new_price;
	}

	/**
	 * Inserts price exactly as given, e.g. price "9.99" yields "$0 + 9.99/ month".
	 */
	public String getFirstPrice() {
		return "$0 + " + price + "/ month";
	}
}
