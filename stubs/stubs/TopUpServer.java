package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the top-up server: a TCP server on 127.0.0.1 speaking the app's line protocol
 * (one line each way, fields joined by '|'; see topup.SocketRequests). Countries, operators with
 * their number prefixes and logo colours, service types and amounts come from stubs/topup.csv.
 * Top-ups are charged to the accounts it shares with the billing stand-in. A plain HTTP GET of
 * /logo/ID.png on the same port answers the operator's logo, a block of its colour.
 */
public final class TopUpServer {

	static final class Operator {
		String[] row;
		List<String> services = new ArrayList<>();
		List<String> amounts = new ArrayList<>();
	}

	public final Accounts accounts;
	private final ServerSocket server;
	private final Map<String, String[]> countries = new LinkedHashMap<>();
	private final Map<String, Operator> operators = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	/** The last cost quoted to each user: operator id, cost, amount. */
	private final Map<String, String[]> quotes = new HashMap<>();

	public TopUpServer(Accounts accounts, int port) throws IOException {
		this.accounts = accounts;
		for (String line : Files.readAllLines(Path.of("stubs/topup.csv"), StandardCharsets.UTF_8)) {
			String[] f = line.split(",");
			if (f[0].equals("country")) {
				countries.put(f[1], f);
			} else if (f[0].equals("operator")) {
				operators.put(f[1], new Operator());
				operators.get(f[1]).row = f;
			} else if (f[0].equals("service")) {
				operators.get(f[1]).services.add(f[2] + "=" + f[3]);
			} else if (f[0].equals("amounts")) {
				operators.get(f[1]).amounts.addAll(List.of(f[2].split(" ")));
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public TopUpServer start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread connection = new Thread(() -> serve(socket));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve(Socket socket) {
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			String nonce = null;
			String user = null;
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\\|", -1);
				String reply;
				if (line.startsWith("GET /logo/")) {
					while (!in.readLine().isEmpty()) {
						// headers
					}
					logo(line.substring(10, line.indexOf(".png")), out);
					return;
				} else if (f[0].equals("HELLO")) {
					nonce = accounts.issueNonce();
					reply = "HELLO|" + nonce;
				} else if (f[0].equals("LOGIN")) {
					Accounts.Account account = accounts.get(f[1]);
					if (account != null && accounts.spendNonce(nonce) && Accounts.hashMatches(account, nonce, f[2])) {
						user = f[1];
						synchronized (this) {
							tokens.put(user, accounts.issueNonce());
						}
						reply = "LOGIN|OK";
					} else {
						reply = "LOGIN_FAILED|Login failed: unknown number or wrong password";
					}
				} else if (f[0].equals("COUNTRIES") && f[1].equals(user)) {
					StringBuilder b = new StringBuilder("COUNTRIES|" + token(user));
					countries.values().forEach(c -> b.append('|').append(c[1]).append('=').append(c[2]));
					reply = b.toString();
				} else if (f[0].equals("VALIDATE")) {
					reply = validate(f[1]);
				} else {
					reply = request(f);
				}
				out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				if (f[0].equals("LOGIN") && user == null) {
					return; // a refused login ends the connection
				}
			}
		} catch (IOException | RuntimeException e) {
			// the connection ends
		}
	}

	private synchronized String token(String user) {
		return tokens.get(user);
	}

	/** The requests that carry MD5(token + user + password) as their last field. */
	private synchronized String request(String[] f) {
		Accounts.Account account = accounts.get(f[1]);
		String token = tokens.get(f[1]);
		if (account == null || token == null || !Accounts.md5(token + f[1] + account.password).equalsIgnoreCase(f[f.length - 1])) {
			return "LOGIN_FAILED|Session expired, please log in again";
		}
		if (f[0].equals("OPERATORS")) {
			StringBuilder b = new StringBuilder("OPERATORS|" + countries.get(f[2])[3]);
			for (Operator o : operators.values()) {
				if (o.row[2].equals(f[2]) && !o.services.isEmpty()) {
					b.append('|').append(o.row[1]).append('=').append(o.row[3]).append(';').append(String.join(",", o.services));
				}
			}
			return b.toString();
		}
		if (f[0].equals("AMOUNTS")) {
			return "AMOUNTS|" + String.join("|", operators.get(f[2]).amounts);
		}
		if (f[0].equals("AVAILABILITY")) {
			Operator o = operators.get(f[3]);
			if (o == null || !o.amounts.contains(f[2]) || !o.services.stream().anyMatch(s -> s.startsWith(f[4] + "="))) {
				return "TOPUP|Top-up not available for this operator, service type and amount";
			}
			BigDecimal rate = new BigDecimal(countries.get(o.row[2])[4]);
			String cost = new BigDecimal(f[2]).multiply(rate).setScale(2, RoundingMode.UP).toPlainString();
			quotes.put(f[1], new String[] { f[3], cost, f[2] });
			return "COST|" + cost;
		}
		if (f[0].equals("TOPUP")) {
			String[] quote = quotes.remove(f[1]);
			if (quote == null || !quote[0].equals(f[2]) || !quote[1].equals(f[4]) || !validate(f[3]).startsWith("VALID|" + f[2] + "|")) {
				return "TOPUP|Top-up refused: check its availability first";
			}
			if (!accounts.charge(account, new BigDecimal(quote[1]))) {
				return "TOPUP|Top-up refused: insufficient balance";
			}
			String currency = countries.get(operators.get(f[2]).row[2])[3];
			return "TOPUP|Top-up successful: " + quote[2] + " " + currency + " sent to " + f[3];
		}
		return "ERROR|Unknown request";
	}

	/** The operator whose prefix starts the number. */
	private String validate(String number) {
		if (!number.matches("\\+[0-9]{8,15}")) {
			return "INVALID|Invalid phone number";
		}
		for (Operator o : operators.values()) {
			for (String prefix : o.row[5].split(" ")) {
				if (number.startsWith(prefix)) {
					return "VALID|" + o.row[1] + "|http://127.0.0.1:" + port() + "/logo/" + o.row[1] + ".png";
				}
			}
		}
		return "INVALID|No operator serves this number";
	}

	private void logo(String id, OutputStream out) throws IOException {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(Integer.parseInt(operators.get(id).row[4], 16)).getRGB();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size() + "\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		png.writeTo(out);
		out.flush();
	}

}
