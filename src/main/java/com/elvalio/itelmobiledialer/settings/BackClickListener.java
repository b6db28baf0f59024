/*
 * Click handler that leaves the voice port settings screen by finishing its activity.
 */
package com.elvalio.itelmobiledialer.settings;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final VoicePortSettingActivity activity;

    BackClickListener(VoicePortSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
