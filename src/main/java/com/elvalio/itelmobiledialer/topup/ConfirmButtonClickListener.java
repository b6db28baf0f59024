package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Checks every field, then asks the server whether the top-up is available and what it costs.
 */
final class ConfirmButtonClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	ConfirmButtonClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent to the server unless every field passes.
		if (activity.validateInputs()) {
			activity.new TopUpAvailabilityTask().execute();
		}
	}
}
