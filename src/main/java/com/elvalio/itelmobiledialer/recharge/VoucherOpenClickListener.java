/*
 * Click handler that opens a new voucher recharge screen on top of the given activity.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class VoucherOpenClickListener implements View.OnClickListener {
    final Activity activity;

    VoucherOpenClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, RechargeVoucherActivity.class));
    }
}
