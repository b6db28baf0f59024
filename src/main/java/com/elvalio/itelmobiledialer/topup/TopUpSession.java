package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The one connection to the top-up server. Requests go out through SocketRequests; a reader
 * thread parses each reply line into the lists below and broadcasts it to the top-up screen.
 * Every line is fields joined by '|' (see SocketRequests).
 */
public final class TopUpSession {
	public static ProgressDialog progressDialog;
	public static ProgressDialog activeProgressDialog;
	public static String userName;
	public static String userSecret;
	/** The top-up server's address: a setting. */
	public static String host = "127.0.0.1";
	public static int port = 7070;

	static final String ACTION = "com.elvalio.itelmobiledialer.topup.";

	public static final class CountryList {
		public List<CountryItem> countries = new ArrayList<CountryItem>();
		public String token;
	}

	public static final class OperatorList {
		public List<CountryItem> operators = new ArrayList<CountryItem>();
		public List<List<CountryItem>> serviceTypes = new ArrayList<List<CountryItem>>();
		public String currency;
	}

	public static final class AmountList {
		public List<String> amounts = new ArrayList<String>();
	}

	public static final class TopUpCost {
		public String amount;
	}

	private static TopUpSession instance;

	public CountryList countryList;
	public OperatorList operatorList;
	public AmountList amountList;
	public TopUpCost topUpCost;
	private Context context;
	private Socket socket;
	private String nonce;

	private TopUpSession() {
	}

	/** The session, with the account read afresh from the MobileDialer preferences. */
	public static synchronized TopUpSession getInstance(Context context) {
		if (instance == null) {
			instance = new TopUpSession();
		}
		// Keeps the application context, so the singleton never holds on to a screen.
		instance.context = context.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		// Read again on every call, so a changed account is picked up. Missing keys give empty
		// strings.
		userName = prefs.getString("username", "");
		userSecret = prefs.getString("password", "");
		// Created only once, with the first caller's context. Later callers share that dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		return instance;
	}

	/** Opens a new connection and takes the server's greeting nonce. */
	public synchronized void connect() {
		try {
			// Closing the old socket makes its reader thread's readLine fail, so that thread ends
			// and closes it.
			if (socket != null) {
				socket.close();
			}
			Socket s = new Socket();
			// The connect and the greeting each wait at most 5 seconds.
			s.connect(new InetSocketAddress(host, port), 5000);
			s.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
					StandardCharsets.UTF_8));
			SocketRequests.send(s, "HELLO");
			// The nonce is the greeting's second '|' field. A missing line or field throws and
			// counts as a failed connect below.
			nonce = in.readLine().split("\\|")[1];
			// The timeout is cleared so the reader thread can wait for replies without limit.
			s.setSoTimeout(0);
			// Set only after the greeting arrived, so isConnected stays false on any failure.
			socket = s;
			// The reader is given this socket, not the field, so a later connect cannot change
			// what it reads.
			new Thread(() -> read(s, in)).start();
		} catch (IOException | RuntimeException e) {
			Log.d("TopUpSession", "connect failed", e);
			socket = null;
		}
	}

	public synchronized boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	public synchronized Socket getSocket() {
		return socket;
	}

	/** Sends the account with the MD5 of nonce + user + secret; a refusal comes back as LOGIN_FAILED. */
	public void login() {
		// Sends nothing when there is no open connection.
		if (isConnected()) {
			SocketRequests.send(socket, "LOGIN", userName,
					SocketRequests.md5(nonce + userName + userSecret));
		}
	}

	/**
	 * Runs until the server ends the stream or the socket fails, then closes the socket so
	 * isConnected turns false.
	 */
	private void read(Socket s, BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				handle(line.split("\\|", -1));
			}
		} catch (IOException e) {
			Log.d("TopUpSession", "connection lost", e);
		}
		try {
			s.close();
		} catch (IOException e) {
			Log.d("TopUpSession", "close", e);
		}
	}

	private void handle(String[] f) {
		final Intent intent;
		// Each list is built whole and then replaces the old one, so the screen never sees a
		// half-filled list.
		if (f[0].equals("COUNTRIES")) {
			CountryList list = new CountryList();
			list.token = f[1];
			// Field 1 is the token; every field from index 2 on is one country.
			for (int i = 2; i < f.length; i++) {
				list.countries.add(CountryItem.parse(f[i]));
			}
			countryList = list;
			intent = new Intent(ACTION + "TOP_UP_COUNTRY_LIST");
		} else if (f[0].equals("OPERATORS")) {
			// each operator: id=name;serviceId=name,serviceId=name
			OperatorList list = new OperatorList();
			list.currency = f[1];
			for (int i = 2; i < f.length; i++) {
				String[] parts = f[i].split(";", -1);
				list.operators.add(CountryItem.parse(parts[0]));
				List<CountryItem> types = new ArrayList<CountryItem>();
				for (String type : parts[1].split(",")) {
					types.add(CountryItem.parse(type));
				}
				list.serviceTypes.add(types);
			}
			operatorList = list;
			intent = new Intent(ACTION + "TOP_UP_OPERATOR_LIST");
		} else if (f[0].equals("AMOUNTS")) {
			AmountList list = new AmountList();
			for (int i = 1; i < f.length; i++) {
				list.amounts.add(f[i]);
			}
			amountList = list;
			intent = new Intent(ACTION + "TOP_UP_AMOUNT_LIST");
		} else if (f[0].equals("COST")) {
			TopUpCost cost = new TopUpCost();
			cost.amount = f[1];
			topUpCost = cost;
			intent = new Intent(ACTION + "TOP_UP_AMOUNT");
		} else if (f[0].equals("TOPUP") || f[0].equals("LOGIN_FAILED")) {
			// TOPUP is broadcast as TOP_UP, while LOGIN_FAILED keeps its name. Both carry field 1
			// as "result".
			intent = new Intent(ACTION + (f[0].equals("TOPUP") ? "TOP_UP" : f[0]))
					.putExtra("result", f[1]);
		} else {
			// Unknown replies are dropped without a broadcast.
			return;
		}
		// Sent from the main thread, which delivers it only after the screen it is starting has
		// registered its receiver in onResume.
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
	}

	/** Shows text with the session's application context. */
	static void toast(String text) {
		// Needs getInstance to have run once; before that, instance is null.
		Toast.makeText(instance.context, text, Toast.LENGTH_LONG).show();
	}
}
