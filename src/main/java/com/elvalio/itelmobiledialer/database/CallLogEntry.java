package com.elvalio.itelmobiledialer.database;

/** A row of the call log. */
public class CallLogEntry {
	/**
	 * Each field matches the log table column of the same name.
	 */
	public String number;
	public int type;
	public long date;
	public int duration;
	public int minInSec;
}
