package com.elvalio.itelmobiledialer.topup;

import android.text.Editable;
import android.text.TextWatcher;

import com.ttl.voiceport.R;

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
		activity.selectedOperator = null;
		activity.amountSelectionButton.setText(R.string.select_amount);
		activity.serviceTypeButton.setText(R.string.select_service_type);
	}
}
