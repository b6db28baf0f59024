/*
 * Runs the two-request balance transfer against the billing API using Volley. fetchNonce asks for
 * a nonce using placeholder password and nonce values. NonceResponseListener extracts the nonce
 * with extractNonce and calls sendTransfer, which signs the request with computeMd5 over nonce,
 * username and password. Both requests carry the DATA tag so cancelRequests drops either one, and
 * each outcome reaches the BalanceTransferView through the listeners.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.security.MessageDigest;

public final class BalanceTransferApi {
    private Context context;
    private SharedPreferences prefs;
    String TAG = "ApiDataProvider";
    RequestQueue requestQueue;
    String username;
    String password;
    BalanceTransferView view;
    private final String apiPath = "api/addFundAPI.jsp?";

    public BalanceTransferApi(BalanceTransferView view, Context context) {
        this.view = view;
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        // Stored credentials are read once here and become empty strings if none are saved.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
    }

    public final void cancelRequests() {
        requestQueue.cancelAll("DATA");
    }

    public final void fetchNonce(final String amount, final String pin) {
        String url = SIPProvider.getConfig().billingUrl+ apiPath +
                "user=" + username + "&password=1&nonce=1";
        StringRequest req = new StringRequest(url, new NonceResponseListener(this, amount, pin), new NonceErrorListener(this));
        req.setTag("DATA");
        requestQueue.add(req);
    }

    // nonce extraction
    public static String extractNonce(String message){
        // Returns the text after the last equals sign when the message mentions nonce, so
        // "nonce=ab12" gives "ab12". Null input, or text without nonce, gives null. With nonce but
        // no equals sign, lastIndexOf is -1 and the whole message is returned.
        try {
            if(message != null) {
                if(message.contains("nonce")) {
                    String nonce = message.substring(message.lastIndexOf("=") + 1);
                    return nonce;
                }
            }else {
                return null;
            }
        }catch(Exception e) {
        }
        return null;
    }
    // md5
    final String computeMd5(String nonce, String username, String password){
        // The hashed input is nonce, username and password joined in that order with no separator.
        String localhash = nonce + username + password;
        Log.d(TAG, "String to be md5 built for nonce "+nonce);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(localhash.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteData = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two. Byte 0x0a
            // gives 266, then "10a", then "0a", so every byte becomes two lowercase digits.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    // Sends the transfer request signed with the nonce
    static void sendTransfer(BalanceTransferApi api, String nonce, String amount, String pin) {
        // The MD5 hex is sent in the password parameter in place of the stored password.
        String hash = api.computeMd5(nonce, api.username, api.password);
        String transfer = SIPProvider.getConfig().billingUrl+api.apiPath+
                "user=" + api.username +
                "&password="+hash+
                "&"+"nonce="+nonce+
                "&transferAmount="+ amount +
                "&type=balanceTransfer&pinNoToRecharge="+ pin;

        StringRequest req = new StringRequest(transfer, new TransferResponseListener(api), new TransferErrorListener(api));
        req.setTag("DATA");
        api.requestQueue.add(req);
    }
}
