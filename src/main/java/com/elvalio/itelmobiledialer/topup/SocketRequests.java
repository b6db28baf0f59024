package com.elvalio.itelmobiledialer.topup;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Requests to the top-up server: one line each, fields joined by '|'. The replies are read by
 * TopUpSession. The last argument (token + user + secret) goes out as its MD5 hex.
 *
 * <pre>
 * HELLO                                        -> HELLO|nonce
 * LOGIN|user|md5(nonce+user+secret)            -> LOGIN|OK or LOGIN_FAILED|text
 * COUNTRIES|user                               -> COUNTRIES|token|id=name|...
 * OPERATORS|user|countryId|hash                -> OPERATORS|currency|id=name;typeId=name,...|...
 * AMOUNTS|user|operatorId|hash                 -> AMOUNTS|amount|...
 * AVAILABILITY|user|amount|operatorId|typeId|hash -> COST|cost or TOPUP|text
 * TOPUP|user|operatorId|number|cost|hash       -> TOPUP|text
 * VALIDATE|number                              -> VALID|operatorId|logoUrl or INVALID|text
 * </pre>
 */
public final class SocketRequests {

	private SocketRequests() {
	}

	public static void requestCountryList(Socket socket, String userName) {
		send(socket, "COUNTRIES", userName);
	}

	public static void requestOperatorList(Socket socket, int countryId, String userName,
			String tokenUserSecret) {
		// Numbers go out as decimal text.
		send(socket, "OPERATORS", userName, "" + countryId, md5(tokenUserSecret));
	}

	public static void requestAmountList(Socket socket, int operatorId, String userName,
			String tokenUserSecret) {
		send(socket, "AMOUNTS", userName, "" + operatorId, md5(tokenUserSecret));
	}

	public static void requestTopUpAvailability(Socket socket, String amount, int operatorId,
			int serviceTypeId, String userName, String tokenUserSecret) {
		send(socket, "AVAILABILITY", userName, amount, "" + operatorId, "" + serviceTypeId,
				md5(tokenUserSecret));
	}

	public static void requestTopUp(Socket socket, int operatorId, String number, String amount,
			String userName, String tokenUserSecret) {
		send(socket, "TOPUP", userName, "" + operatorId, number, amount, md5(tokenUserSecret));
	}

	static void send(Socket socket, String... fields) {
		// With no socket the request is dropped silently, and no reply will come.
		if (socket == null) {
			return;
		}
		try {
			// Locks the socket so lines sent from different threads never interleave on the
			// stream.
			synchronized (socket) {
				OutputStream out = socket.getOutputStream();
				// Fields must not contain '|' or a newline, which would shift the fields the
				// server reads.
				out.write((String.join("|", fields) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// Write errors are only logged. The caller gets no sign of failure.
			Log.d("SocketRequests", "send failed", e);
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zeros: a digest starting with byte 0x0a gives "0a…", always 32
			// digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
