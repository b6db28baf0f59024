package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.settings.VoicePortSettingActivity;
import com.ttl.voiceport.R;

/**
 * Sign-up: stores the phone number and password that every billing API call reads from the
 * "MobileDialer" preferences (keys username, password). Opened from the settings screen with
 * extra cameFrom=Settings, it goes back there after saving.
 */
public class SignupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_layout);
		final EditText numberField = (EditText) findViewById(R.id.signup_number);
		final EditText passwordField = (EditText) findViewById(R.id.signup_password);
		findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is trimmed but the password is kept as typed, spaces included. apply
				// writes in the background.
				getSharedPreferences("MobileDialer", MODE_PRIVATE).edit()
						.putString("username", numberField.getText().toString().trim())
						.putString("password", passwordField.getText().toString()).apply();
				// Only the settings screen passes cameFrom. Any other caller just returns to the
				// previous screen.
				if ("Settings".equals(getIntent().getStringExtra("cameFrom"))) {
					startActivity(new Intent(SignupActivity.this, VoicePortSettingActivity.class));
				}
				finish();
			}
		});
	}
}
