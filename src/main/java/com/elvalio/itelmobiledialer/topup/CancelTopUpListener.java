/*
 * Dialog button handler that only dismisses the dialog; no top-up request is sent.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

final class CancelTopUpListener implements DialogInterface.OnClickListener {
	final VoicePortTopUpActivity activity;

	CancelTopUpListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
