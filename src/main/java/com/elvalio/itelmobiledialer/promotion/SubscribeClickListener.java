/*
 * Subscribe-button handler for one package row that opens the purchase confirmation showing the
 * row's price text.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.view.View;

final class SubscribeClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    final String packageValue;
    final int position;

    SubscribeClickListener(PackageListAdapter adapter, String packageValue, int position) {
        this.adapter = adapter;
        this.packageValue = packageValue;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The package id is read at click time from the adapter's list, using the position
        // captured at bind time.
        PackageListAdapter.showPurchaseConfirmation(adapter, packageValue, adapter.packages.get(position).packageId);
    }
}
