/*
 * Talks to the billing server's package handler on behalf of a PackageView, using a two-step
 * scheme. Every operation first fetches a nonce from the bare handler URL. NonceResponseListener
 * then sends the real request, with a password hash built by md5Hex from that nonce. Username and
 * password are read once from the "MobileDialer" shared preferences at construction. The three
 * request-type constants tell the shared listeners which operation they serve, and the two lists
 * hold the parsed results handed to the view.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.security.MessageDigest;
import java.util.ArrayList;

public final class PackageDataProvider {
    /**
     * Request type codes. The nonce listeners compare their stored requestType against these to
     * choose the follow-up request and the failure handling.
     */
    final int availableRequest = 1;

    final int subscribedRequest = 2;

    final int subscribeRequest = 3;

    final PackageView view;

    RequestQueue requestQueue;
    String logTag = "ApiDataProvider";
    ArrayList<AvailablePackage> availablePackages;
    ArrayList<SubscribedPackage> subscribedPackages;
    /**
     * Holds the id of the most recent subscribe call; the listeners read it later when they build
     * the subscription URL.
     */
    String packageId = "";
    private Context context;

    private SharedPreferences preferences;

    final String packageHandlerPath = "api/packageHandler.jsp?";

    String username, password;

    public PackageDataProvider(PackageView view, Context context) {
        this.view = view;
        this.context = context;

        requestQueue = Volley.newRequestQueue(context);

        // Mode 0 is MODE_PRIVATE. Missing keys become "", so requests still go out, with empty
        // credentials, rather than failing here.
        preferences = context.getSharedPreferences("MobileDialer", 0);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");

        availablePackages = new ArrayList<>();
        subscribedPackages = new ArrayList<>();
    }

    /**
     * Initiates a request to fetch the available packages
     */
    public final void fetchAvailablePackages() {
        requestNonce(availableRequest);
    }

    /**
     * Initiates a request to fetch subscribed packages by user.
     */
    public final void fetchSubscribedPackages() {
        requestNonce(subscribedRequest);
    }

    /**
     * Initiates a request to subscribe a new package
     * @param packageId Id of the package to be subscribed
     */
    public final void subscribePackage(String packageId) {
        this.packageId = packageId;
        requestNonce(subscribeRequest);
    }

    private void requestNonce(int requestType) {
        // The nonce request is just billingUrl plus the handler path ending in "?", with no
        // parameters.
        String nonceURL = SIPProvider.getConfig().billingUrl + packageHandlerPath;

        Log.v(logTag, "nonceURL: " + nonceURL);
        JsonObjectRequest request = new JsonObjectRequest(nonceURL, new NonceResponseListener(this, requestType), new NonceErrorListener(this, requestType));
        request.setTag("DATA");
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public final void cancelAll() {
        requestQueue.cancelAll("DATA");
    }

    /**
     * Hashes nonce + username + password, concatenated in that order and encoded as UTF-8, into
     * lowercase hex. For each byte, (b & 0xff) + 0x100 lies between 256 and 511, so its base-16
     * form has three digits and substring(1) keeps a zero-padded pair. For example, byte 0x0a
     * gives 266, which is "10a", which becomes "0a". A 16-byte digest yields 32 characters.
     */
    final String md5Hex(String nonce, String username, String password) {
        String hashedPass = null;
        String hashSrc = nonce + username + password;
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(hashSrc.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] digest = md5.digest();
        StringBuffer sb = new StringBuffer();
        for (int digestByte : digest) {
            sb.append(Integer.toString((digestByte & 0xff) + 0x100, 16).substring(1));
        }
        hashedPass = sb.toString();

        return hashedPass;
    }
}
