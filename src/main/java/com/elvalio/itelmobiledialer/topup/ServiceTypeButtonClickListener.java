/*
 * Click handler that opens the service type dialog for the top-up screen.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

final class ServiceTypeButtonClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	ServiceTypeButtonClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VoicePortTopUpActivity.showServiceTypeDialog(activity);
	}
}
