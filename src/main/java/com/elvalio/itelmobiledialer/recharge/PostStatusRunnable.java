/*
 * Sets the status text view to the given message; it touches a view, so it must run on the main
 * thread.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.widget.TextView;

import com.ttl.voiceport.R;

final class PostStatusRunnable implements Runnable {
    final RechargeVoucherActivity activity;
    final String message;

    PostStatusRunnable(RechargeVoucherActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        ((TextView) activity.findViewById(R.id.status_text)).setText(message);
    }
}
