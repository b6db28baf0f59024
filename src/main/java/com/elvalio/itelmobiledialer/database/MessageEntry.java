/*
 * Plain field holder with no logic; callers fill and read the public fields directly.
 */
package com.elvalio.itelmobiledialer.database;

/** A direct or group message. */
public class MessageEntry {
	public String number;
	public String groupId;
	public long date;
	public int notification;
	public String content;
	public int messageType;
	public String callerId;
	public int deliveryStatus;
}
