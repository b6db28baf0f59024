/*
 * Click handler that dismisses the dialog passed to its constructor whenever the view it is
 * attached to is tapped.
 */
package com.elvalio.itelmobiledialer.promotion;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PackageActivity activity;
    final Dialog dialog;

    DismissClickListener(PackageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
