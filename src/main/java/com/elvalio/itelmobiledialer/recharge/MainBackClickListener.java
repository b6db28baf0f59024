/*
 * Click handler that finishes the activity it was given.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.view.View;

final class MainBackClickListener implements View.OnClickListener {
    final Activity activity;

    MainBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
