package io.ixralor.ixralor_user_v2;

/**
 * One saved card: its ID, last four digits, brand and expiry.
 */
public class CardProject {
	private String id;
	private int last4;
	private String brand;
	private int expMonth;
	private int expYear;

	public CardProject(String new_id, int new_last4, String new_brand, int new_expMonth, int new_expYear) {
		id = new_id;
		last4 = new_last4;
		brand = new_brand;
		expMonth = new_expMonth;
		expYear = new_expYear;
	}

	public String getCardID() {
		return id;
	}

	/**
	 * last4 arrives as an int, so its leading zeros are put back here.
	 */
	public String getLastFourString() {
		return String.format("**** %04d", last4);
	}

	public String getExp() {
		return String.format("%02d/%d", expMonth, expYear);
	}

	/**
	 * The brand's image; a brand not named here gets the plain card.
	 */
	public int getImageRes() {
		switch (brand) {
			case "Visa": return R.drawable.card_visa;
			case "MasterCard": return R.drawable.card_mastercard;
			case "American Express": return R.drawable.card_amex;
			case "Discover": return R.drawable.card_discover;
			default: return R.drawable.card_unknown;
		}
	}
}
