/*
 * Handles a network failure of the signed transfer request by logging the Volley error and
 * reporting a generic failure to the view.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TransferErrorListener implements Response.ErrorListener {
    final BalanceTransferApi api;

    TransferErrorListener(BalanceTransferApi api) {
        this.api = api;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.v(api.TAG, "Error: " + error.getMessage());
        api.view.onTransferError("Balance transfer Failed.");
    }
}
