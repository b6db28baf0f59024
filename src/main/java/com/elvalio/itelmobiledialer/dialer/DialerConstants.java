package com.elvalio.itelmobiledialer.dialer;

/** Values the dialer screen shares with the others. */
public final class DialerConstants {

	/** The dialer's latest status line, shown again by screens that open later. */
	public static String statusMessage = "";

	/**
	 * Holds only static values, so it is never instantiated.
	 */
	private DialerConstants() {
	}
}
