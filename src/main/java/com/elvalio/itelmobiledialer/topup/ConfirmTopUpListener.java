/*
 * Starts a fresh TopUpTask on each click, since an AsyncTask instance can execute only once.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

final class ConfirmTopUpListener implements DialogInterface.OnClickListener {
	final VoicePortTopUpActivity activity;

	ConfirmTopUpListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.new TopUpTask().execute();
	}
}
