/*
 * First real step of each package operation. It takes the nonce reply and builds the authenticated
 * billing URL for the request type it was created with. It then queues the follow-up request with
 * the matching response and error listeners. The password parameter is md5Hex of the nonce,
 * username and password, and the nonce itself is sent alongside it. An empty nonce, or any
 * exception such as a missing "nonce" key, is reported to the view the same way NonceErrorListener
 * reports it.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.json.JSONObject;

final class NonceResponseListener implements Response.Listener<JSONObject> {
    final PackageDataProvider provider;
    final int requestType;

    NonceResponseListener(PackageDataProvider provider, int requestType) {
        this.provider = provider;
        this.requestType = requestType;
    }

    @Override
    public final void onResponse(JSONObject jsonResponse) {
        try {
            // getString throws JSONException when "nonce" is absent. The catch below turns that
            // into the request type's error handling.
            String nonce = jsonResponse.getString("nonce");
            if (nonce != null && nonce.length() != 0) {
                if (requestType == provider.availableRequest) {
                    // The URL is billingUrl, then packageHandlerPath (which ends in "?"), then the
                    // user, password-hash, nonce and type parameters joined with "&".
                    String availablePackageAPI = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username + "&password="
                            + provider.md5Hex(nonce, provider.username, provider.password) + "&nonce=" + nonce + "&type=getAvailablePackages";
                    Log.v(provider.logTag, "getAvailablePackages api: " + availablePackageAPI);

                    JsonObjectRequest request = new JsonObjectRequest(availablePackageAPI, new PackagesResponseListener(provider), new PackagesErrorListener(provider));
                    // The "DATA" tag lets PackageDataProvider.cancelAll drop this request when the
                    // screen is destroyed. Disabling the cache makes every request reach the
                    // server.
                    request.setTag("DATA");
                    request.setShouldCache(false);
                    provider.requestQueue.add(request);
                } else if (requestType == provider.subscribeRequest) {
                    // packageId is read from the provider at this moment, so it is whatever
                    // subscribePackage stored last. A second subscribe before this reply arrives
                    // would send the newer id.
                    String subscribePackageAPI = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username + "&password="
                            + provider.md5Hex(nonce, provider.username, provider.password) + "&nonce=" + nonce + "&type=subscribePackage&packageID="
                            + provider.packageId;
                    Log.v(provider.logTag, "subscribePackage api: " + subscribePackageAPI);

                    JsonObjectRequest request = new JsonObjectRequest(subscribePackageAPI, new SubscribeResponseListener(provider), new SubscribeErrorListener(provider));
                    request.setTag("DATA");
                    request.setShouldCache(false);
                    provider.requestQueue.add(request);
                } else if (requestType == provider.subscribedRequest) {
                    String subscribedPackageAPI = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username + "&password="
                            + provider.md5Hex(nonce, provider.username, provider.password) + "&nonce=" + nonce + "&type=getSubscribedPackages";
                    Log.v(provider.logTag, "getSubscribedPackages api: " + subscribedPackageAPI);

                    JsonObjectRequest request = new JsonObjectRequest(subscribedPackageAPI, new SubscribedResponseListener(provider), new SubscribedErrorListener(provider));
                    request.setTag("DATA");
                    request.setShouldCache(false);
                    provider.requestQueue.add(request);
                } else {
                    return;
                }
            } else {
                // An empty nonce cannot be hashed into a request, so the same failure handling as
                // the catch block runs.
                if (requestType == provider.availableRequest) {
                    provider.view.showError();
                } else if (requestType == provider.subscribeRequest) {
                    provider.view.showMessage("Error Occurred. Please try later.");
                } else if (requestType == provider.subscribedRequest) {
                    provider.view.hideSubscribedPackages();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestType == provider.availableRequest) {
                provider.view.showError();
            } else if (requestType == provider.subscribeRequest) {
                provider.view.showMessage("Error Occurred. Please try later.");
            } else if (requestType == provider.subscribedRequest) {
                provider.view.hideSubscribedPackages();
            }
        }
    }
}
