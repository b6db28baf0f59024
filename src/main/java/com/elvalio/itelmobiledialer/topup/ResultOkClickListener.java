package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Closes the top-up screen once its result has been read.
 */
final class ResultOkClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	ResultOkClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishing ends the whole top-up screen, not only the result view.
		activity.finish();
	}
}
