/*
 * Tests VoicePortSettingActivity against a billing stub. The screen fetches the profile for the
 * stored credentials and reports an unknown account or an unreachable server by toast. On save it
 * validates the name and email fields, then updates the stub and the stored preferences. Change
 * number opens SignupActivity and finishes settings, and the intent started after signup reopens
 * settings for the new account.
 */
package com.elvalio.itelmobiledialer.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.ttl.voiceport.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
	/**
	 * Each test starts its own stub, and stop() ends it after the test.
	 */
	private BillingServer server;

	@After
	public void stop() {
		server.stop();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0);
	}

	/**
	 * Stores the credentials, builds the screen and waits until its progress dialog hides, so the
	 * fields are filled once the fetch has finished.
	 */
	private VoicePortSettingActivity open(String user, String password) throws Exception {
		prefs().edit().putString("username", user).putString("password", password).commit();
		VoicePortSettingActivity a = Robolectric.buildActivity(VoicePortSettingActivity.class).setup().get();
		TestSupport.idleUntil(() -> !a.progressDialog.isShowing());
		return a;
	}

	@Test
	public void fetchShowsProfileOrProblemToast() throws Exception {
		server = TestSupport.startBilling();
		VoicePortSettingActivity a = open("923001234567", "secret");
		assertEquals("Ali", a.firstNameField.getText().toString());
		assertEquals("Khan", a.secondNameField.getText().toString());
		assertEquals("ali@example.com", a.emailField.getText().toString());
		assertEquals("923001234567", a.phoneNumberView.getText().toString());
		// An unknown account yields the "Used Id Not Found" toast.
		open("920000000000", "x");
		assertEquals("Used Id Not Found", ShadowToast.getTextOfLatestToast());
		// Built while the stub is up but used after it stops, so updateProfile cannot connect and
		// the client reports status "-1".
		ProfileApiClient client = new ProfileApiClient("923001234567", "secret");
		server.stop();
		client.updateProfile("Ali", "ali@example.com");
		assertEquals("-1", client.getStatus());
		// Opening with the stub down yields the "Connection Problem" toast.
		open("923001234567", "secret");
		assertEquals("Connection Problem", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveValidatesThenUpdatesAndRefetches() throws Exception {
		server = TestSupport.startBilling();
		VoicePortSettingActivity a = open("923007654321", "secret2");
		ProgressDialog fetchDialog = a.progressDialog;
		a.firstNameField.setText("");
		a.emailField.setText("");
		a.saveButton.performClick();
		// Both errors come from the same click, so validation marks every bad field instead of
		// stopping at the first.
		assertEquals("First name can not be empty", a.firstNameField.getError().toString());
		assertEquals("Email can not be empty", a.emailField.getError().toString());
		a.firstNameField.setText("Bob");
		a.emailField.setText("bob@");
		a.saveButton.performClick();
		assertEquals("Email is invalid", a.emailField.getError().toString());
		// The progress dialog is still the fetch's own and the stub's name is unchanged, so
		// invalid input never started an update.
		assertSame(fetchDialog, a.progressDialog);
		assertEquals("Sara", server.accounts.get("923007654321").name);

		a.secondNameField.setText("Lee");
		a.emailField.setText("bob@example.org");
		a.saveButton.performClick();
		// The stored name joins the first and second names with "*". For example, "A" and "B" give
		// "A*B". The test waits on it because the update and the refetch finish later than the
		// click.
		TestSupport.idleUntil(() -> "Bob*Lee".equals(prefs().getString("name", "")));
		assertEquals("bob@example.org", server.accounts.get("923007654321").email);
		assertEquals("bob@example.org", prefs().getString("email", ""));
	}

	@Test
	public void changeNumberSignsUpAndBackCloses() throws Exception {
		server = TestSupport.startBilling();
		VoicePortSettingActivity a = open("923001234567", "secret");
		// Change number must start SignupActivity and finish the settings screen.
		a.changeNumberButton.performClick();
		Intent signup = shadowOf(a).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
		assertTrue(a.isFinishing());

		SignupActivity s = Robolectric.buildActivity(SignupActivity.class, signup).setup().get();
		((EditText) s.findViewById(R.id.signup_number)).setText("447700900123");
		((EditText) s.findViewById(R.id.signup_password)).setText("pass123");
		s.findViewById(R.id.signup_button).performClick();
		assertTrue(s.isFinishing());
		// The intent started when signup finishes reopens settings, and that screen loads the
		// profile of the newly signed-up account.
		Intent back = shadowOf(s).getNextStartedActivity();
		VoicePortSettingActivity b = Robolectric.buildActivity(VoicePortSettingActivity.class, back).setup().get();
		TestSupport.idleUntil(() -> !b.progressDialog.isShowing());
		assertEquals("John", b.firstNameField.getText().toString());
		assertEquals("447700900123", b.phoneNumberView.getText().toString());
		b.findViewById(R.id.back_button).performClick();
		assertTrue(b.isFinishing());
	}
}
