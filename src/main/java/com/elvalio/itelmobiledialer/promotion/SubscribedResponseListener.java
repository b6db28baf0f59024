/*
 * Parses the getSubscribedPackages reply in the same way as the available-packages parser. Status
 * 0 fills the provider's shared subscribedPackages list from the "response" array and passes it to
 * the view. Status 110 or 106 retries with the returned nonce through a new instance of this
 * listener. Every other outcome hides the subscribed section instead of reporting an error: an
 * empty array, another status, or a parse error.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.json.JSONArray;
import org.json.JSONObject;

final class SubscribedResponseListener implements Response.Listener<JSONObject> {
    final PackageDataProvider provider;

    SubscribedResponseListener(PackageDataProvider provider) {
        this.provider = provider;
    }
    @Override
    public final void onResponse(JSONObject jsonResponse) {
        JSONArray packagesArray;
        try {
            // A missing "status" throws, and the outer catch hides the section.
            int statusCode = jsonResponse.getInt("status");

            if (statusCode == 0) {
                packagesArray = jsonResponse.getJSONArray("response");
                try {
                    if (packagesArray.length() > 0) {
                        // The list is cleared only once a non-empty array arrives and is then
                        // refilled in place, so the view receives the same list object each time.
                        provider.subscribedPackages.clear();
                        for (int i = 0; i < packagesArray.length(); i++) {
                            // A malformed entry is skipped and the loop continues. If all entries
                            // fail, an empty list is passed on, and
                            // PackageActivity.showSubscribedPackages then returns without changing
                            // the section.
                            try {
                                JSONObject packageDetail = packagesArray.getJSONObject(i);
                                SubscribedPackage subscribedPackage = new SubscribedPackage();
                                subscribedPackage.thumbnail = packageDetail.getString("thumbnail");
                                subscribedPackage.groupId = packageDetail.getString("groupID");
                                subscribedPackage.packageId = packageDetail.getString("packageID");
                                // The JSON key read here is "unUsedMin" (singular); a reply
                                // without it fails only this entry.
                                subscribedPackage.unUsedMins = packageDetail.getString("unUsedMin");
                                subscribedPackage.availableMins = packageDetail.getString("availableMins");
                                subscribedPackage.packageType = packageDetail.getString("packageType");
                                subscribedPackage.packageMins = packageDetail.getString("packageMins");
                                subscribedPackage.packageValue = packageDetail.getString("packageValue");
                                // The times are read with getLong, so a value that is not numeric
                                // throws and this entry is skipped.
                                subscribedPackage.deActivationTime = packageDetail.getLong("deActivationTime");
                                subscribedPackage.subtitle = packageDetail.getString("subtitle");
                                subscribedPackage.packageName = packageDetail.getString("packageName");
                                subscribedPackage.validity = packageDetail.getString("validity");
                                subscribedPackage.activationTime = packageDetail.getLong("activationTime");
                                subscribedPackage.unUsedBalance = packageDetail.getString("unUsedBalance");
                                provider.subscribedPackages.add(subscribedPackage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        provider.view.showSubscribedPackages(provider.subscribedPackages);
                    } else {
                        provider.view.hideSubscribedPackages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    provider.view.hideSubscribedPackages();
                }
            } else if (statusCode == 110 | statusCode == 106) {
                // retry with the nonce sent back by the server
                final String nonceValue = jsonResponse.getString("nonce");
                // Each 110 or 106 reply queues another attempt, and that attempt is handled by
                // this same parsing logic.
                String subscribedPackageApi = SIPProvider.getConfig().billingUrl + provider.packageHandlerPath + "user=" + provider.username
                        + "&password=" + provider.md5Hex(nonceValue, provider.username, provider.password) + "&nonce=" + nonceValue
                        + "&type=getSubscribedPackages";

                Log.v(provider.logTag, "getSubscribedPackages api: " + subscribedPackageApi);

                JsonObjectRequest request = new JsonObjectRequest(subscribedPackageApi, new SubscribedResponseListener(provider), new SubscribedErrorListener(provider));
                request.setTag("DATA");
                request.setShouldCache(false);
                provider.requestQueue.add(request);
            } else {
                // Any status other than 0, 110 or 106 hides the subscribed section without any
                // message.
                provider.view.hideSubscribedPackages();
            }

        } catch (Exception e) {
            e.printStackTrace();
            provider.view.hideSubscribedPackages();
        }
    }
}
