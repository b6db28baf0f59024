/*
 * Cancel button of the service type dialog: dismisses it, keeping the chosen service type.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Dialog;
import android.view.View;

final class ServiceTypeDialogCancelListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;
	final Dialog dialog;

	ServiceTypeDialogCancelListener(VoicePortTopUpActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
