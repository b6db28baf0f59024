package com.elvalio.itelmobiledialer.topup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Asks the top-up server, on a connection of its own, which operator serves a number.
 */
public final class ValidationRequest {
	private final String number;

	public ValidationRequest(String number) {
		this.number = number;
	}

	/**
	 * Blocks up to 5 s connecting and 10 s reading, so it belongs off the main thread.
	 */
	public TopUpResult validate() {
		// Try-with-resources closes this socket on every path.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(TopUpSession.host, TopUpSession.port), 5000);
			socket.setSoTimeout(10000);
			SocketRequests.send(socket, "VALIDATE", number);
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8)).readLine();
			// A server that closes without sending a line is reported as a network error.
			if (line != null) {
				return TopUpResult.parse(line, number);
			}
		} catch (IOException e) {
			// reported as a network error below
		}
		return new TopUpResult(TopUpResult.STATUS_NETWORK_ERROR, number);
	}
}
