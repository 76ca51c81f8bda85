/*
 * Holds one pickup date as display text plus its day, month and year numbers.
 */
package io.ixralor.ixralor_user_v2;

public class PickupDate {
	public String dateString;
	public int day;
	public int month;
	public int year;

	public PickupDate(String newDateString, int newDay, int newMonth, int newYear) {
		day = newDay;
		month = newMonth;
		year = newYear;
		dateString = newDateString;
	}
}
