/*
 * Settings screen that shows and edits the user's profile. onCreate reads the stored username and
 * password from the "MobileDialer" preferences, shows the username as the phone number and starts
 * FetchProfileTask. Saving runs UpdateProfileTask, which on success starts a new fetch to reload
 * the form. Both tasks create a fresh ProfileApiClient in the background, go on only when its
 * status after construction is "110", and share the one progressDialog field, which each also
 * publishes through TopUpSession. The full name is kept as first and last name joined by '*'.
 */
package com.elvalio.itelmobiledialer.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.TopUpSession;
import com.ttl.voiceport.R;

public class VoicePortSettingActivity extends Activity {
	EditText firstNameField;
	EditText secondNameField;
	EditText emailField;
	TextView phoneNumberView;
	Button changeNumberButton;
	ImageButton saveButton;
	private SharedPreferences prefs;
	/**
	 * Read once in onCreate and handed to every ProfileApiClient; both credentials default to
	 * empty strings.
	 */
	String username;
	String password;
	/**
	 * Shown by each task's onPreExecute and dismissed in its onPostExecute; a newer task replaces
	 * the reference.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voiceport_setting_layout);
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		Log.d("jorin", "user id" + username);
		firstNameField = (EditText) findViewById(R.id.voice_port_settings_first_name);
		secondNameField = (EditText) findViewById(R.id.voice_port_setting_second_name);
		emailField = (EditText) findViewById(R.id.voice_port_setting_email);
		phoneNumberView = (TextView) findViewById(R.id.voice_port_setting_phone_number);
		changeNumberButton = (Button) findViewById(R.id.voice_port_setting_change_number);
		saveButton = (ImageButton) findViewById(R.id.voice_port_setting_save);
		phoneNumberView.setText(username);
		new FetchProfileTask().execute("");
		changeNumberButton.setOnClickListener(new OpenSignupListener(this));
		saveButton.setOnClickListener(new SaveProfileClickListener(this));
		findViewById(R.id.back_button).setOnClickListener(
				new BackClickListener(this));
	}

	/**
	 * Loads the profile into the form; the client field carries the outcome from the background
	 * step to onPostExecute.
	 */
	final class FetchProfileTask extends AsyncTask {
		ProfileApiClient client;

		@Override
		protected final Object doInBackground(Object... params) {
			return loadProfileInBackground();
		}

		@Override
		protected final void onPreExecute() {

			progressDialog = ProgressDialog.show(VoicePortSettingActivity.this,
					"", "Getting Profile Information");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			TopUpSession.progressDialog = progressDialog;
		}

		private String loadProfileInBackground() {
			// The constructor performs the nonce request, so it runs here rather than on the main
			// thread.
			client = new ProfileApiClient(username, password);
			try {
				// Any other status skips the profile request and is left for onPostExecute to
				// report.
				if (client.getStatus().equals("110")) {
					client.fetchProfile();
					System.out.println(client.getStatus());
					System.out.println(client.getName());
					System.out.println(client.getEmail());

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			progressDialog.dismiss();
			if (client == null) {
				System.out.println("null :(");
				return;
			}
			String name = "";
			String email = "";
			// On "0" the fetched values are cached in preferences; on "-1" and unknown codes the
			// cached ones are shown; on "109" both fields are set empty.
			if (client.getStatus().equals("0")) {
				name = client.getName();
				email = client.getEmail();
				// The literal text "null" is shown as an empty field.
				if (name.equals("null")) {
					name = "";
				}
				if (email.equals("null")) {
					email = "";
				}
				prefs.edit().putString("name", name).apply();
				prefs.edit().putString("email", email).apply();
			} else if (client.getStatus().equals("109")) {
				Toast.makeText(VoicePortSettingActivity.this,
						"Used Id Not Found", Toast.LENGTH_LONG).show();
			} else if (client.getStatus().equals("-1")) {
				Toast.makeText(VoicePortSettingActivity.this,
						"Connection Problem", Toast.LENGTH_LONG).show();
				name = prefs.getString("name", "");
				email = prefs.getString("email", "");
			} else {
				Toast.makeText(VoicePortSettingActivity.this,
						"Problem in getting information", Toast.LENGTH_LONG)
						.show();
				name = prefs.getString("name", "");
				email = prefs.getString("email", "");
			}
			emailField.setText(email);
			// first and last name are stored joined by '*'
			int spaceIndex = name.indexOf('*');
			// Example: "Ann*Lee" fills first "Ann" and second "Lee"; without '*' the whole name
			// goes to the first field and the second field keeps its text.
			if (spaceIndex != -1) {
				String firstName = name.substring(0, spaceIndex);
				String lastName = name.substring(spaceIndex + 1);
				firstNameField.setText(firstName);
				secondNameField.setText(lastName);
			} else {
				firstNameField.setText(name);
			}
		}
	}

	/**
	 * Reads the form, joins first and last name with '*', and sends them with the email.
	 */
	final class UpdateProfileTask extends AsyncTask {
		ProfileApiClient client;

		@Override
		protected final Object doInBackground(Object... params) {
			String name = firstNameField.getText().toString();
			String lastName = secondNameField.getText().toString();
			String email = emailField.getText().toString();
			// An empty last name sends just the first name, e.g. "Ann" rather than "Ann*".
			if (!lastName.equals("")) {
				name = name + "*" + lastName;
			}
			client = new ProfileApiClient(username, password);

			// With any other status no update is sent, and onPostExecute reports that status.
			if (client.getStatus().equals("110")) {
				client.updateProfile(name, email);
			}

			return null;
		}

		@Override
		protected final void onPreExecute() {
			progressDialog = ProgressDialog.show(VoicePortSettingActivity.this,
					"", "Updating Profile Information");
			progressDialog.setCancelable(false);
			TopUpSession.progressDialog = progressDialog;
		}

		@Override
		protected final void onPostExecute(Object result) {
			progressDialog.dismiss();
			// Success reloads the profile through a new FetchProfileTask, which also refreshes the
			// cached name and email.
			if (client.getStatus().equals("0")) {
				new FetchProfileTask().execute("");
			} else if (client.getStatus().equals("109")) {
				Toast.makeText(VoicePortSettingActivity.this,
						"Used Id Not Found", Toast.LENGTH_LONG).show();
			} else if (client.getStatus().equals("-1")) {
				Toast.makeText(VoicePortSettingActivity.this,
						"Connection Problem", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(VoicePortSettingActivity.this,
						"Problem in getting information", Toast.LENGTH_LONG)
						.show();
			}

		}
	}

}
