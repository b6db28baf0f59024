package com.elvalio.itelmobiledialer.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the dialer's status broadcast (extras "message" and "active") on to the voucher screen. */
final class DialpadIntentReceiver extends BroadcastReceiver {
    final RechargeVoucherActivity activity;

    DialpadIntentReceiver(RechargeVoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing message extra passes null to showMessage.
        activity.showMessage(intent.getStringExtra("message"));
        // A missing active extra counts as inactive.
        activity.setStatusIcon(intent.getBooleanExtra("active", false));
    }
}
