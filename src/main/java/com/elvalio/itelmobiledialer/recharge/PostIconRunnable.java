/*
 * Sets the status icon to the given image resource; it touches a view, so it must run on the main
 * thread.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.widget.ImageView;

import com.ttl.voiceport.R;

final class PostIconRunnable implements Runnable {
    final RechargeVoucherActivity activity;
    final int stateImage;

    PostIconRunnable(RechargeVoucherActivity activity, int stateImage) {
        this.activity = activity;
        this.stateImage = stateImage;
    }

    @Override
    public final void run() {
        ((ImageView) activity.findViewById(R.id.status_icon)).setImageResource(stateImage);
    }
}
