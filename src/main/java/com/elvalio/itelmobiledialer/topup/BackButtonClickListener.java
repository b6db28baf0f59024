/*
 * Click handler that finishes the top-up screen.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
	final VoicePortTopUpActivity activity;

	BackButtonClickListener(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
