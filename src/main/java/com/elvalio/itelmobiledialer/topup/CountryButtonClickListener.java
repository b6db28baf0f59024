package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Opens the country list, or asks for it again while it has not arrived.
 */
final class CountryButtonClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	CountryButtonClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null list has not arrived yet, so it is requested again instead of opening an empty
		// dialog.
		if (activity.topUpSession.countryList == null) {
			activity.new CountryListTask().execute("");
		} else {
			VoicePortTopUpActivity.showCountryDialog(activity);
		}
	}
}
