/*
 * Cancel button of the country dialog: dismisses it, keeping the chosen country.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Dialog;
import android.view.View;

final class CountryDialogCancelListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;
	final Dialog dialog;

	CountryDialogCancelListener(VoicePortTopUpActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
