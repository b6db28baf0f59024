/*
 * Client for the billing server's profile endpoint, sending every request as a GET with its
 * parameters in the query string. The constructor fetches a nonce; fetchProfile and updateProfile
 * put that nonce in the URL and in an MD5 hash of nonce, username and password, so callers check
 * the status left by the constructor before calling them. Each request overwrites the shared
 * status field, which becomes "-1" on no response or an exception. Replies are comma-separated
 * key=value text turned into maps by two parsers.
 */
package com.elvalio.itelmobiledialer.settings;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class ProfileApiClient {

	/**
	 * Starts empty, so the constructor's own URL ends in "nonce=".
	 */
	private String nonce;
	private String requestType;
	private String username;
	private String password;
	private String name;
	private String email;
	private String status;

	/**
	 * Blocks on network I/O, so it has to run off the main thread, as the activity's tasks do.
	 */
	public ProfileApiClient(String username, String password) {
		nonce = "";
		requestType = "requesttype=getNonce&";
		name = "";
		email = "";
		status = "-1";
		this.username = username;
		this.password = password;
		try {
			requestType = "requesttype=getNonce&";
			String url = buildRequestUrl();
			String response = httpGet(url);
			System.out.println("get nonce response" + response);
			if (response != null) {
				HashMap<String, String> data = parseNonceResponse(response);
				status = data.get("status");
				nonce = data.get("nonce");
			} else {
				status = "-1";
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		status = "-1";
	}

	/**
	 * On a reply, status, name and email are all replaced; a key missing from the reply leaves its
	 * field null.
	 */
	public final void fetchProfile() {
		try {
			requestType = "requesttype=getProfileInfo&";
			String url = buildRequestUrl();
			String passwordHash = buildPasswordHash();
			url = url + "&";
			url = url + "password=" + passwordHash;
			String response = httpGet(url);
			System.out.println(response);
			if (response != null) {
				HashMap<String, String> data = parseProfileResponse(response);
				status = data.get("status");
				name = data.get("name");
				email = data.get("emailID");
			} else {
				status = "-1";
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		status = "-1";
	}

	public final void updateProfile(String name, String email) {
		try {
			requestType = "updateData=1&";
			String url = buildRequestUrl();
			String passwordHash = buildPasswordHash();
			url = url + "&";
			url = url + "password=" + passwordHash + "&";
			// Only spaces are encoded: "Ann Lee" becomes "Ann%20Lee"; the email is appended as
			// typed.
			url = url + "name=" + name.replaceAll(" ", "%20") + "&";
			url = url + "emailID=" + email + "&";
			String response = httpGet(url);
			if (response != null) {
				// The update reply uses the nonce format and only its status is kept; name and
				// email in this object stay as they were.
				HashMap<String, String> data = parseNonceResponse(response);
				status = data.get("status");
			} else {
				status = "-1";
			}
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		status = "-1";
	}

	/**
	 * Example: requestType "requesttype=getNonce&", username "u" and an empty nonce give
	 * billingUrl + "profilePictureHandler.do?requesttype=getNonce&username=u&nonce=", with no
	 * trailing '&'.
	 */
	private String buildRequestUrl() {
		String url = SIPProvider.getConfig().billingUrl + "profilePictureHandler.do?";
		url = url + requestType;
		url = url + "username=" + username + "&";
		url = url + "nonce="
				+ nonce;
		return url;
	}

	/**
	 * Lines of the body are joined without separators; null comes back on a malformed URL or I/O
	 * error, and an opened connection is disconnected in finally either way.
	 */
	private static String httpGet(String requestUrl) {
		StringBuilder textResponse = new StringBuilder();
		System.out.println(requestUrl);

		InputStreamReader inps;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(
					requestUrl).openConnection();
			connection.setRequestMethod("GET");
			// 1500000 ms allows 25 minutes for reads; connecting is limited to 15 s.
			connection.setReadTimeout(1500000);
			connection.setConnectTimeout(15000);
			inps = new InputStreamReader(connection.getInputStream());
			BufferedReader rd = new BufferedReader(inps);
			String textLine;

			while ((textLine = rd.readLine()) != null) {
				textResponse.append(textLine);

			}
			System.out.println(textResponse);

			System.out.println(textResponse);

			rd.close();
			inps.close();
			return textResponse.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Example: "status=0,nonce=ab" gives {status=0, nonce=ab}; a pair ending in '=' maps to an
	 * empty value, and an exception ends parsing with the pairs read so far.
	 */
	private static HashMap<String, String> parseNonceResponse(String response) {
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			String dataArray[] = response.split(",");
			for (String t : dataArray) {
				if (t.endsWith("=")) {
					data.put(t.replace("=", ""), "");
					continue;
				}
				String d[] = t.split("=");
				data.put(d[0], d[1]);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return data;
	}

	/**
	 * Example: "status=0,name=Ann*Lee<br>emailID=" gives status 0, name Ann*Lee and an empty
	 * emailID; text after a second comma is ignored, and a reply without a comma gives an empty
	 * map.
	 */
	private static HashMap<String, String> parseProfileResponse(String response) {
		HashMap<String, String> data = new HashMap<String, String>();
		String dataArray[] = response.split(",");
		if (dataArray.length > 1) {
			String d[] = dataArray[0].split("=");
			data.put(d[0], d[1]);
			String dataArray1[] = dataArray[1].split("<br>");
			for (String t : dataArray1) {
				d = t.split("=");
				if (d.length > 1) {
					data.put(d[0], d[1]);
					System.out.println(d[0] + "->" + d[1]);
				} else {
					data.put(d[0], "");
					System.out.println(d[0] + "-><empty>");
				}
			}
		}
		return data;
	}

	// hex-encoded MD5 of nonce + username + password
	private String buildPasswordHash() {
		String encriptedPassword;
		try {
			encriptedPassword = nonce + username + password;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte digestResult[] = digest.digest(encriptedPassword.getBytes());
			encriptedPassword = toHex(digestResult);
			return encriptedPassword;
		} catch (NoSuchAlgorithmException e) {
			System.out.println("oops");
		}
		return null;
	}

	/**
	 * Two lowercase digits per byte: 0x0A pads to "0a" and -1 masks to 255, "ff", so a 16-byte MD5
	 * digest becomes 32 characters.
	 */
	private static String toHex(byte bytes[]) {
		if (bytes == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & 0xff) < 16) {
				buf.append("0");
			}
			buf.append(Integer.toString(bytes[i] & 0xff, 16));
		}
		return buf.toString();
	}

	public final String getName() {
		return name;
	}

	public final String getEmail() {
		return email;
	}

	/**
	 * A status absent from a reply reads as "-1", the same as a connection failure.
	 */
	public final String getStatus() {
		return status == null ? "-1" : status;
	}
}
