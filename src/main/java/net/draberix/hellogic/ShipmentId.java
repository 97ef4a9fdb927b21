/*
 * Parses a 25-character shipping number and exposes fields read at fixed offsets, some decoded
 * from two-digit decimal character codes. Objects come only from fromString, which checks the
 * length, so every getter's substring bounds stay in range.
 */
package net.draberix.hellogic;

public class ShipmentId {

	private String shippingNumber;

	private ShipmentId(String shippingNumber) {
		this.shippingNumber = shippingNumber;
	}

	public static ShipmentId fromString(String shippingNumber)
			throws InvalidShippingNumberException {
		// Only the length is checked, so a non-digit pair makes a getter throw
		// NumberFormatException later, and a null argument throws NullPointerException here.
		if ( shippingNumber.length() != 25 ) {
			throw new InvalidShippingNumberException();
		}
		return new ShipmentId(shippingNumber);
	}

	// each pair of digits is the decimal character code of one letter
	public String getCountryCode() {
		return new StringBuffer().append(
				(char) Integer.valueOf(this.shippingNumber.substring(0, 2))
						.intValue()).append(
				(char) Integer.valueOf(this.shippingNumber.substring(2, 4))
						.intValue()).toString();
	}

	// each pair of digits is the decimal character code of one letter
	public String getLocationCode() {
		return new StringBuffer().append(
				(char) Integer.valueOf(this.shippingNumber.substring(8, 10))
						.intValue()).append(
				(char) Integer.valueOf(this.shippingNumber.substring(10, 12))
						.intValue()).append(
				(char) Integer.valueOf(this.shippingNumber.substring(12, 14))
						.intValue()).toString();
	}

	public int getAgentNumber() {
		// Reads characters 5 to 7 as a decimal number, so leading zeros drop: "007" gives 7.
		return Integer.valueOf(this.shippingNumber.substring(5, 8)).intValue();
	}

	public String getFileId() {
		return this.shippingNumber.substring(18, 25);
	}

	@Override
	public String toString() {
		// The agent number prints through %d, so it shows without the leading zeros it had in the
		// shipping number.
		return String.format("%s-%d-%s-%s", 
				getCountryCode(), 
				getAgentNumber(), 
				getLocationCode(), 
				getFileId());
	}

	public static class InvalidShippingNumberException extends Exception {
		private static final long serialVersionUID = 1853227511117729020L;
	}

}
