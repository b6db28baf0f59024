/*
 * Click handler that finishes the voucher screen it was given.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.view.View;

final class VoucherBackClickListener implements View.OnClickListener {
    final Activity activity;

    VoucherBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
