package com.elvalio.itelmobiledialer.database;

/** A row of the mobile-money log. */
public class MobileMoneyEntry {
	public int transactionId;
	public String number;
	/**
	 * amount is text, as in the amount column of mobilemoneylog.
	 */
	public String amount;
	public long date;
	public int status;
}
