/*
 * Plain holder for one past cleanup as the service reports it, with package-access fields set once
 * in the constructor.
 */
package io.ixralor.ixralor_user_v2;

/**
 * One past cleanup, as HistoryLVA shows it.
 */
public class History {
	String date;
	String location;
	String charge;
	String timeToComplete;
	boolean complaint;

	public History(String new_date, String new_location, String new_charge, String new_timeToComplete, boolean new_complaint) {
		date = new_date;
		location = new_location;
		charge = new_charge;
		timeToComplete = new_timeToComplete;
		complaint = new_complaint;
	}
}
