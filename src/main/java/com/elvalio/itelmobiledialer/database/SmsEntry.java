package com.elvalio.itelmobiledialer.database;

/** A row of the SMS log. */
public class SmsEntry {
	/**
	 * Fields match the sms_log columns of the same names.
	 */
	public String number;
	public long date;
	public int type;
	public String content;
}
