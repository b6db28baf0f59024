/*
 * Click handler that dismisses the one dialog it was built with, leaving the dialog's other state
 * alone.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Dialog;
import android.view.View;

/** Dismisses the dialog; the OK button's default. */
public final class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
