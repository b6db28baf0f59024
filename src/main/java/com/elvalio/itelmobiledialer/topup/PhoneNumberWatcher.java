package com.elvalio.itelmobiledialer.topup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed number drops the operator checked for the old one, with its amount and service type.
 */
final class PhoneNumberWatcher implements TextWatcher {
	final VoicePortTopUpActivity activity;

	PhoneNumberWatcher(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so even one changed digit clears the operator found for the
		// previous number.
		activity.dropCheckedOperator();
	}
}
