package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the billing API's profilePictureHandler.do, written from the app's
 * ProfileApiClient. requesttype=getNonce hands out a fresh nonce (status 110). requesttype=getProfileInfo
 * and updateData=1 spend that nonce and need password = MD5 hex of nonce + username + password;
 * the first answers the stored name and emailID, the second stores new ones. Replies are
 * comma-separated key=value pairs; 109 is an unknown user, 111 (this stand-in's own code) a
 * wrong hash or a nonce not issued or already spent.
 */
final class ProfileHandler implements HttpHandler {

	private final Accounts accounts;

	ProfileHandler(Accounts accounts) {
		this.accounts = accounts;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = BillingServer.query(exchange);
		boolean update = "1".equals(q.get("updateData"));
		String type = update ? "updateData" : String.valueOf(q.get("requesttype"));
		String reply;
		if (type.equals("getNonce")) {
			reply = "status=110,nonce=" + accounts.issueNonce();
		} else if (!update && !type.equals("getProfileInfo")) {
			reply = "status=100,message=unknown request";
		} else {
			String nonce = q.get("nonce");
			boolean fresh = accounts.spendNonce(nonce);
			Accounts.Account account = accounts.get(q.get("username"));
			if (account == null) {
				reply = "status=109,message=user not found";
			} else if (!fresh || !Accounts.hashMatches(account, nonce, q.get("password"))) {
				reply = "status=111,message=authentication failed";
			} else if (update) {
				synchronized (accounts) {
					account.name = q.getOrDefault("name", "");
					account.email = q.getOrDefault("emailID", "");
				}
				reply = "status=0";
			} else {
				reply = "status=0,name=" + account.name + "<br>emailID=" + account.email;
			}
		}
		BillingServer.reply(exchange, "text/plain", reply);
	}
}
