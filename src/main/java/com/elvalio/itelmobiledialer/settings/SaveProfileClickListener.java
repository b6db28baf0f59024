/*
 * Validates the profile form when Save is clicked. The first name must be non-empty and the email
 * must match Android's email address pattern; only then is an UpdateProfileTask started on the
 * activity. The second name is not checked.
 */
package com.elvalio.itelmobiledialer.settings;

import android.util.Patterns;
import android.view.View;

final class SaveProfileClickListener implements View.OnClickListener {
	final VoicePortSettingActivity activity;

    SaveProfileClickListener(VoicePortSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean validated = true;
		if (activity.firstNameField.getText().toString().equals("")) {
			activity.firstNameField.setError("First name can not be empty");
			// Checks keep going after a failure, so every invalid field shows its error at once.
			validated = validated & false;
		}

		String emailString = activity.emailField.getText().toString();
		if (emailString.equals("")) {
			activity.emailField.setError("Email can not be empty");
			validated = validated & false;
		} else {
			if (Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
				validated = validated & true;
			} else {
				activity.emailField.setError("Email is invalid");
				validated = validated & false;
			}
		}
		if (validated) {
			activity.new UpdateProfileTask().execute("");
		}
	}
}
