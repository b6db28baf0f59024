package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing API's api/packageHandler.jsp (call packages, JSON). The catalogue comes
 * from stubs/packages.csv, each package offered to the numbers starting with its last column.
 * Subscriptions are kept per account and paid from the account's balance.
 */
final class PackageHandler implements HttpHandler {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Accounts accounts;
	private final List<String[]> catalogue = new ArrayList<>();
	/** Per account number: the subscribed package's row and its activation time. */
	private final Map<String, List<Object[]>> subscriptions = new HashMap<>();

	PackageHandler(Accounts accounts) throws IOException {
		this.accounts = accounts;
		for (String line : Files.readAllLines(Path.of("stubs/packages.csv"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				catalogue.add(line.split(",", -1));
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			BillingServer.reply(exchange, "application/json", answer(BillingServer.query(exchange)).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private synchronized JSONObject answer(Map<String, String> q) throws JSONException {
		JSONObject reply = new JSONObject();
		String type = q.get("type");
		if (type == null) {
			return reply.put("nonce", accounts.issueNonce());
		}
		if (!accounts.spendNonce(q.get("nonce"))) {
			return reply.put("status", 110).put("nonce", accounts.issueNonce());
		}
		Accounts.Account account = accounts.get(q.get("user"));
		if (account == null || !Accounts.hashMatches(account, q.get("nonce"), q.get("password"))) {
			return reply.put("status", 101).put("msg", "Invalid user or password");
		}
		List<Object[]> subscribed = subscriptions.computeIfAbsent(account.number, k -> new ArrayList<>());
		JSONArray list = new JSONArray();
		long now = System.currentTimeMillis();
		switch (type) {
		case "getAvailablePackages":
			for (String[] p : catalogue) {
				if (account.number.startsWith(p[9])) {
					list.put(describe(p).put("totalPackageValue", p[6]).put("packageValueInClientCurrency", p[6])
							.put("autoRenew", 0).put("activationDate", now).put("deActivationDate", now + days(p) * DAY)
							.put("validityPeriod", p[7] + " days").put("groupName", p[3])
							.put("destinationCodes", p[8]).put("currencySymbol", "€"));
				}
			}
			return reply.put("status", 0).put("response", list);
		case "getSubscribedPackages":
			for (Object[] s : subscribed) {
				String[] p = (String[]) s[0];
				long activated = (Long) s[1];
				list.put(describe(p).put("unUsedMin", p[5]).put("availableMins", p[5]).put("packageValue", p[6])
						.put("activationTime", activated).put("deActivationTime", activated + days(p) * DAY)
						.put("validity", p[7]).put("unUsedBalance", "0"));
			}
			return reply.put("status", 0).put("response", list);
		case "subscribePackage":
			for (String[] p : catalogue) {
				if (p[0].equals(q.get("packageID")) && account.number.startsWith(p[9])) {
					if (!accounts.charge(account, new BigDecimal(p[6]))) {
						return reply.put("status", 1).put("msg", "Insufficient balance");
					}
					subscribed.add(new Object[] {p, now});
					return reply.put("status", 0).put("msg", "Package subscribed");
				}
			}
			return reply.put("status", 1).put("msg", "Package not found");
		default:
			return reply.put("status", 2).put("msg", "Unknown type");
		}
	}

	private static long days(String[] p) {
		return Long.parseLong(p[7]);
	}

	/** The fields both lists share. */
	private static JSONObject describe(String[] p) throws JSONException {
		return new JSONObject().put("packageID", p[0]).put("packageName", p[1]).put("groupID", p[2])
				.put("packageType", p[4]).put("packageMins", p[5]).put("subtitle", p[5] + " minutes to " + p[3])
				.put("thumbnail", "");
	}
}
