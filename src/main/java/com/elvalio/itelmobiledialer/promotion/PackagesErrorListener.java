/*
 * Handles a failed getAvailablePackages request by logging the Volley error message and telling
 * the view to show its error state.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PackagesErrorListener implements Response.ErrorListener {
    final PackageDataProvider provider;

    PackagesErrorListener(PackageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Log.v(provider.logTag,"Error: " + volleyError.getMessage());
        provider.view.showError();
    }
}
