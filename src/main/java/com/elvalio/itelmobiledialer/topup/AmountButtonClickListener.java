package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Checks country and number, then has the number validated; a valid one brings the amounts.
 */
final class AmountButtonClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	AmountButtonClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// && stops at the first failed check, so later checks and the server request are skipped.
		if (activity.validateCountry() && activity.validatePhoneNumber()
				&& activity.validateOperatorLoaded()) {
			activity.new ValidateNumberTask().execute();
		}
	}
}
