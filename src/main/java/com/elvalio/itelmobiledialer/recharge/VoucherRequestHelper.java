/*
 * Runs a voucher recharge off the main thread in two HTTP GETs: a nonce request, then the card
 * with the hashed password; the reply text or a failure note reaches the activity's showMessage.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.recharge.balancetransfer.BalanceTransferApi;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Scanner;

/**
 * Sends a voucher card to api/addFundAPI.jsp: a nonce first, then the card signed with the MD5 hex of
 * nonce + user + password, as BalanceTransferApi does; the answer goes to the screen's showMessage.
 */
public final class VoucherRequestHelper {
    final RechargeVoucherActivity activity;

    public VoucherRequestHelper(RechargeVoucherActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the whole body as UTF-8 (the \A delimiter makes it one token) and trims it; an empty
     * body gives "".
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
        }
    }

    public class VoucherRequestTask extends AsyncTask<String, Void, String> {
        final String baseUrl;
        final String username;
        final String password;

        public VoucherRequestTask(String baseUrl, String username, String password) {
            this.baseUrl = baseUrl;
            this.username = username;
            this.password = password;
        }

        // card number and serial number
        @Override
        protected String doInBackground(String... card) {
            try {
                // baseUrl gets "user=" appended directly, so it must already end with the query
                // separator; a null or empty nonce stops before the card is sent.
                String nonce = BalanceTransferApi.extractNonce(fetch(baseUrl + "user=" + username + "&password=1&nonce=1"));
                if (nonce == null || nonce.length() == 0) {
                    return null;
                }
                byte[] md5 = MessageDigest.getInstance("MD5").digest((nonce + username + password).getBytes("UTF-8"));
                // %032x left-pads the digest's positive BigInteger to 32 hex digits; a card array
                // shorter than two throws and ends in null.
                String answer = fetch(baseUrl + "user=" + username + "&password=" + String.format("%032x", new BigInteger(1, md5))
                        + "&nonce=" + nonce + "&type=voucher&pinNo=" + URLEncoder.encode(card[0], "UTF-8")
                        + "&serialNo=" + URLEncoder.encode(card[1], "UTF-8"));
                // status=...<br>message=... or status=...<br>failureReason=...
                String[] parts = answer.split("<br>");
                // Example: "status=0<br>message=Done" gives "Done"; with no <br> the whole answer
                // is returned.
                return parts.length > 1 ? parts[1].substring(parts[1].indexOf('=') + 1) : answer;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the main thread; null, from a missing nonce or any exception, becomes the
            // fixed failure text.
            activity.showMessage(message == null ? "Voucher recharge failed." : message);
        }
    }
}
