package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the billing API's api/addFundAPI.jsp, as BalanceTransferApi and VoucherRequestHelper
 * speak it: password=1&nonce=1 hands out a nonce; a request signed with MD5(nonce + user + password)
 * either moves transferAmount to pinNoToRecharge (type=balanceTransfer) or recharges the user with a
 * voucher card pinNo (type=voucher). It knows no cards until addCard() is called.
 */
public final class AddFundHandler implements HttpHandler {

	private final Accounts accounts;
	private final Map<String, BigDecimal> cards = new HashMap<>();
	private final Set<String> usedCards = new HashSet<>();

	public AddFundHandler(Accounts accounts) {
		this.accounts = accounts;
	}

	/** Makes a voucher card known; it adds value once. */
	public void addCard(String card, String value) {
		synchronized (accounts) {
			cards.put(card, new BigDecimal(value));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		synchronized (accounts) {
			answer = answer(BillingServer.query(exchange));
		}
		BillingServer.reply(exchange, "text/html", answer);
	}

	private String answer(Map<String, String> q) {
		String nonce = q.get("nonce");
		if ("1".equals(nonce) && "1".equals(q.get("password"))) {
			return "nonce=" + accounts.issueNonce();
		}
		Accounts.Account user = accounts.get(q.get("user"));
		if (user == null || !accounts.spendNonce(nonce) || !Accounts.hashMatches(user, nonce, q.get("password"))) {
			return refuse("Authentication failed");
		}
		if ("balanceTransfer".equals(q.get("type"))) {
			// the app sends +<code><number>; an unencoded '+' arrives as a space
			Accounts.Account to = accounts.get(String.valueOf(q.get("pinNoToRecharge")).replaceAll("\\D", ""));
			BigDecimal amount;
			try {
				amount = new BigDecimal(q.get("transferAmount"));
			} catch (RuntimeException e) {
				amount = BigDecimal.ZERO;
			}
			if (to == null) {
				return refuse("Unknown number");
			}
			if (amount.signum() <= 0) {
				return refuse("Invalid amount");
			}
			if (!accounts.charge(user, amount)) {
				return refuse("Insufficient balance");
			}
			to.balance = to.balance.add(amount);
			return "status=118";
		}
		if ("voucher".equals(q.get("type"))) {
			String card = q.get("pinNo");
			if (usedCards.contains(card)) {
				return refuse("Card already used");
			}
			BigDecimal value = cards.remove(card);
			if (value == null) {
				return refuse("Invalid card number");
			}
			usedCards.add(card);
			user.balance = user.balance.add(value);
			return "status=118<br>message=Recharged " + value.toPlainString();
		}
		return refuse("Unknown request");
	}

	private static String refuse(String reason) {
		return "status=119<br>failureReason=" + reason;
	}
}
