package com.elvalio.itelmobiledialer.topup;

import com.ttl.voiceport.R;

/**
 * Sets the fields' starting texts, which the checks compare against, once the views are up.
 */
final class StartupRunnable implements Runnable {
	final VoicePortTopUpActivity activity;

	StartupRunnable(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// "+00" stays until a country is picked, which replaces it with that country's code.
		activity.countryCodeText.setText("+00");
		activity.serviceTypeButton.setText(R.string.select_service_type);
	}
}
