package stubs;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in data of the billing and top-up servers: the accounts read from stubs/accounts.csv and
 * the nonces handed out. Every account starts with a zero balance; only credit() adds money.
 */
public final class Accounts {

	public static final class Account {
		public final String number;
		public final String password;
		public String name;
		public String email;
		public BigDecimal balance = BigDecimal.ZERO;

		Account(String number, String password, String name, String email) {
			this.number = number;
			this.password = password;
			this.name = name;
			this.email = email;
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Set<String> nonces = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	public Accounts(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(",", -1);
			accounts.put(f[0], new Account(f[0], f[1], f[2], f[3]));
		}
	}

	public synchronized Account get(String number) {
		return number == null ? null : accounts.get(number);
	}

	/** Adds money to an account; the servers themselves never call this. */
	public synchronized void credit(String number, String amount) {
		Account account = accounts.get(number);
		account.balance = account.balance.add(new BigDecimal(amount));
	}

	/** Takes amount from the account when its balance covers it. */
	public synchronized boolean charge(Account account, BigDecimal amount) {
		if (account.balance.compareTo(amount) < 0) {
			return false;
		}
		account.balance = account.balance.subtract(amount);
		return true;
	}

	public synchronized String issueNonce() {
		String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		nonces.add(nonce);
		return nonce;
	}

	/** True once for each nonce that issueNonce() gave. */
	public synchronized boolean spendNonce(String nonce) {
		return nonce != null && nonces.remove(nonce);
	}

	/** True when hash is the MD5 hex of nonce + number + the account's password. */
	public static boolean hashMatches(Account account, String nonce, String hash) {
		return md5(nonce + account.number + account.password).equalsIgnoreCase(String.valueOf(hash));
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
