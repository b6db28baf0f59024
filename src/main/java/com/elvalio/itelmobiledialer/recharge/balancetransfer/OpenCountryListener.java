/*
 * Opens CountrySelectionActivity for a result when the country button is tapped.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;

final class OpenCountryListener implements View.OnClickListener {
    final BalanceTransferActivity activity;

    OpenCountryListener(BalanceTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, CountrySelectionActivity.class);
        // Code 100 is the one BalanceTransferActivity.onActivityResult checks before reading the
        // chosen country.
        activity.startActivityForResult(intent, 100);
    }
}
