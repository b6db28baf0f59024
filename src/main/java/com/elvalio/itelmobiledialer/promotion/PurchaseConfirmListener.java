/*
 * Confirm handler of the purchase dialog. When the adapter's context is a PackageActivity, it asks
 * that activity to buy the stored package id, and in every case it dismisses the dialog.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.app.Dialog;
import android.view.View;

final class PurchaseConfirmListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    final String packageValue;
    final Dialog dialog;

    PurchaseConfirmListener(PackageListAdapter adapter, String packageValue, Dialog dialog) {
        this.adapter = adapter;
        this.packageValue = packageValue;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.context instanceof PackageActivity) {
            ((PackageActivity)adapter.context).purchasePackage(packageValue);
        }
        dialog.dismiss();
    }
}
