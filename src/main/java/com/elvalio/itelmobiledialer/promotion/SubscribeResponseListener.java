/*
 * Interprets the subscribePackage reply. Status 0 reports activation. Status 110 or 106 resends
 * the subscription with the returned nonce and the provider's current packageId. Status 1 shows
 * the server's "msg" text. Any other status, or a parse failure, shows a fixed error message.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.json.JSONObject;

final class SubscribeResponseListener implements Response.Listener<JSONObject> {
    final PackageDataProvider provider;

    SubscribeResponseListener(PackageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onResponse(JSONObject jsonResponse) {

        try {
            int statusCode = jsonResponse.getInt("status");
            if (statusCode == 0) {
                // In PackageActivity this shows the success dialog and fetches both lists again.
                provider.view.onPackageActivated();
            } else if (statusCode == 110
                    | statusCode == 106) {
                // retry with the nonce sent back by the server
                final String nonceValue = jsonResponse.getString("nonce");
                // packageId is read again here, so the retry uses whatever value the provider
                // holds now.
                String subscribePackageApi = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username
                        + "&password=" + provider.md5Hex(nonceValue, provider.username, provider.password) + "&nonce=" + nonceValue
                        + "&type=subscribePackage&packageID=" + provider.packageId;

                Log.v(provider.logTag, "subscribePackage api: " + subscribePackageApi);

                JsonObjectRequest request = new JsonObjectRequest(subscribePackageApi, new SubscribeResponseListener(provider), new SubscribeErrorListener(provider));
                request.setTag("DATA");
                request.setShouldCache(false);
                provider.requestQueue.add(request);
            } else if (statusCode == 1) {
                // A status 1 reply without "msg" throws, and the catch then shows the generic
                // message.
                String apiMsg = jsonResponse.getString("msg");
                provider.view.showMessage(apiMsg);
            } else {
                provider.view.showMessage("Error Occurred. Please try later.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            provider.view.showMessage("Error Occurred. Please try later.");
        }
    }
}
