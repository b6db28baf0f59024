/*
 * Parses the getAvailablePackages reply. Status 0 turns each entry of the "response" array into an
 * AvailablePackage in the provider's shared list and hands that list to the view. Status 110 or
 * 106 resends the request with the nonce from the reply, handled by a fresh instance of this
 * listener so the retry follows the same rules. Any other status, or a failure to read status,
 * array or nonce, shows an error.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.json.JSONArray;
import org.json.JSONObject;

final class PackagesResponseListener implements Response.Listener<JSONObject> {
    final PackageDataProvider provider;

    PackagesResponseListener(PackageDataProvider provider) {
        this.provider = provider;
    }
    @Override
    public final void onResponse(JSONObject jsonResponse) {
        JSONArray packagesArray;
        try {
            // getInt throws when "status" is missing, and the outer catch turns that into
            // showError.
            int statusCode = jsonResponse.getInt("status");

            if (statusCode == 0) {
                packagesArray = jsonResponse.getJSONArray("response");
                try {
                    // An empty array leads to showNoPackages and leaves the provider's previous
                    // list untouched.
                    if (packagesArray.length() > 0) {
                        // The list is cleared and refilled in place, so the view receives the same
                        // list object on every refresh.
                        provider.availablePackages.clear();
                        for (int i = 0; i < packagesArray.length(); i++) {
                            // A malformed entry (missing key or wrong type) is skipped without
                            // stopping the loop. If every entry fails, the view gets an empty
                            // list, which PackageActivity treats as no packages.
                            try {
                                JSONObject packageDetail = packagesArray.getJSONObject(i);
                                AvailablePackage availablePackage = new AvailablePackage();
                                availablePackage.packageId = packageDetail.getString("packageID");
                                availablePackage.packageName = packageDetail.getString("packageName");
                                availablePackage.totalPackageValue = packageDetail.getString("totalPackageValue");
                                availablePackage.autoRenew = packageDetail.getInt("autoRenew");
                                availablePackage.activationDate = packageDetail.getLong("activationDate");
                                availablePackage.deActivationDate = packageDetail.getLong("deActivationDate");
                                availablePackage.validityPeriod = packageDetail.getString("validityPeriod");
                                availablePackage.thumbnail = packageDetail.getString("thumbnail");
                                availablePackage.groupId = packageDetail.getString("groupID");
                                availablePackage.groupName = packageDetail.getString("groupName");
                                availablePackage.subtitle = packageDetail.getString("subtitle");
                                availablePackage.packageType = packageDetail.getString("packageType");
                                availablePackage.packageMins = packageDetail.getString("packageMins");
                                availablePackage.packageValueInClientCurrency = packageDetail.getString("packageValueInClientCurrency");
                                availablePackage.destinationCodes = packageDetail.getString("destinationCodes");
                                availablePackage.currencySymbol = packageDetail.getString("currencySymbol");

                                provider.availablePackages.add(availablePackage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        provider.view.showAvailablePackages(provider.availablePackages);
                    } else {
                        provider.view.showNoPackages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    provider.view.showNoPackages();
                }
            } else if (statusCode == 110 | statusCode == 106) {
                // retry with the nonce sent back by the server
                final String nonceValue = jsonResponse.getString("nonce");
                // Every 110 or 106 reply queues another attempt with this listener, so the request
                // keeps repeating for as long as the server answers with those statuses.
                String availablePackageApi = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username
                        + "&password=" + provider.md5Hex(nonceValue, provider.username, provider.password) + "&nonce=" + nonceValue
                        + "&type=getAvailablePackages";

                Log.v(provider.logTag, "getAvailablePackages api: " + availablePackageApi);

                JsonObjectRequest request = new JsonObjectRequest(availablePackageApi, new PackagesResponseListener(provider), new PackagesErrorListener(provider));
                request.setTag("DATA");
                request.setShouldCache(false);
                provider.requestQueue.add(request);
            } else {
                provider.view.showError();
            }

        } catch (Exception e) {
            // Reached when "status", "response" or, on a retry status, "nonce" is missing or has
            // the wrong type.
            e.printStackTrace();
            provider.view.showError();
        }
    }
}
