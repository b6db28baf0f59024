package com.elvalio.itelmobiledialer.signalling;

import java.net.DatagramSocket;
import java.net.SocketAddress;

/**
 * Stand-in for the dialer's SIP engine, which is not part of this code: it holds only the members
 * that the app reads. The engine would fill the status, currency, balance and the video call's
 * socket; here they keep their starting values until something sets them.
 */
public final class SIPProvider {

	/** The operator configuration. */
	public static final class Config {
		/** Base URL of the billing API; a setting (system property voiceport.billingUrl). */
		public String billingUrl = System.getProperty("voiceport.billingUrl", "http://127.0.0.1:8080/");
	}

	/**
	 * One shared Config, so a change to billingUrl is seen by every caller.
	 */
	private static final Config config = new Config();

	public static String statusText = "";
	public static String currency;
	/**
	 * Starts at "0" while currency starts null, so callers must not assume a currency is set.
	 */
	public static String balance = "0";

	/** The video call's socket and the peer's address, opened by the engine during a call. */
	public static DatagramSocket videoSocket;
	public static SocketAddress videoRemoteAddress;

	private SIPProvider() {
	}

	/**
	 * Always returns the same instance.
	 */
	public static Config getConfig() {
		return config;
	}
}
