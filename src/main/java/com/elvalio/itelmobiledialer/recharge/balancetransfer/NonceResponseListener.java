/*
 * Handles the nonce reply. It trims the body and extracts the nonce, then starts the signed
 * transfer with the captured amount and pin, or reports a generic failure when no nonce is found.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import com.android.volley.Response;

final class NonceResponseListener implements Response.Listener<String> {
    final BalanceTransferApi api;
    final String amount;
    final String pin;

    NonceResponseListener(BalanceTransferApi api, String amount, String pin) {
        this.api = api;
        this.amount = amount;
        this.pin = pin;
    }

    @Override
    public final void onResponse(String response) {
        String nonce = BalanceTransferApi.extractNonce(response.trim());
        if(nonce != null && nonce.length() != 0 ) {
            BalanceTransferApi.sendTransfer(api, nonce, amount, pin);
        }else {
            api.view.onTransferError("Balance transfer Failed.");
        }
    }
}
