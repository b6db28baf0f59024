/*
 * Handles a failed nonce request by reporting to the view according to the requestType this
 * listener was created with. For the available list the view shows an error, for a subscription it
 * shows an error message, and for the subscribed list the section is hidden.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NonceErrorListener implements Response.ErrorListener {
    final PackageDataProvider provider;
    final int requestType;

    NonceErrorListener(PackageDataProvider provider, int requestType) {
        this.provider = provider;
        this.requestType = requestType;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Log.v(provider.logTag, "Error: " + volleyError.getMessage());
        // An unrecognised requestType is only logged; the view is not told anything.
        if (requestType == provider.availableRequest) {
            provider.view.showError();
        } else if (requestType == provider.subscribeRequest) {
            provider.view.showMessage("Error Occurred. Please try later.");
        } else if (requestType == provider.subscribedRequest) {
            provider.view.hideSubscribedPackages();
        }
    }
}
