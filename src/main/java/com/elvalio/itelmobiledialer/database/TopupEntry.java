package com.elvalio.itelmobiledialer.database;

/** A row of the top-up log. */
public class TopupEntry {
	public int topupId;
	public String number;
	/**
	 * amount is text, as the topuplog amount column stores it.
	 */
	public String amount;
	public long date;
	public int status;
}
