/*
 * Click handler that finishes the PackageActivity it was given, which closes that screen when its
 * view is tapped.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final PackageActivity activity;

    FinishClickListener(PackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
