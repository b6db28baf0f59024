/*
 * Click handler for changing the number: it opens the signup screen with "cameFrom" set to
 * "Settings", then finishes the settings activity so it does not stay behind it.
 */
package com.elvalio.itelmobiledialer.settings;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.dialer.SignupActivity;

final class OpenSignupListener implements View.OnClickListener {
	final VoicePortSettingActivity activity;

    OpenSignupListener(VoicePortSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, SignupActivity.class).putExtra(
				"cameFrom", "Settings"));
		activity.finish();
	}
}
