/*
 * Runs VoicePortTopUpActivity against a TopUpServer stub whose accounts come from
 * stubs/accounts.csv. Before each test it points the static TopUpSession.port at the stub and
 * stores the credentials. Helpers pick a country through the search dialog, check a number through
 * the amount button, choose an amount and a service type, and confirm through a cost alert to a
 * result dialog. The tests cover number validation and connection failure, paying only after
 * credit, dropping the old operator when the country changes, and a refused login closing the
 * screen.
 */
package com.elvalio.itelmobiledialer.topup;

import static com.elvalio.itelmobiledialer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ttl.voiceport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Path;

import stubs.Accounts;
import stubs.TopUpServer;

@RunWith(RobolectricTestRunner.class)
public class VoicePortTopUpActivityTest {
	private static final String USER = "923001234567";
	private TopUpServer server;
	private VoicePortTopUpActivity activity;

	@Before
	public void start() throws Exception {
		// Passes 0 for the port and then reads the bound port back through server.port().
		server = new TopUpServer(new Accounts(Path.of("stubs/accounts.csv")), 0).start();
		// TopUpSession.port is static and read by the screen, so it has to be set before any
		// activity is built.
		TopUpSession.port = server.port();
		login("secret");
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	private void login(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", USER).putString("password", password).commit();
	}

	/**
	 * The generic return lets callers assign the result to any View subtype without a cast. A
	 * mismatched type fails with ClassCastException at the assignment.
	 */
	private static <T extends View> T dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static void waitDialog(int id) throws Exception {
		// The null check on the dialog comes first, so the lookup does not fail before any dialog
		// has been shown.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogView(id) != null);
	}

	private static void waitToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen, picks Pakistan through the search and waits for its operators. */
	private void openAndPickPakistan() throws Exception {
		activity = Robolectric.buildActivity(VoicePortTopUpActivity.class).setup().get();
		// The country list loads after setup, and searching is only meaningful once it is
		// non-empty.
		idleUntil(() -> !activity.countries.isEmpty());
		pickCountry("kis", "Pakistan", "+92", 2);
		assertEquals("Jazz", activity.operatorSpinner.getItemAtPosition(0));
	}

	/** Picks the one country that the search finds and waits for its operators. */
	private void pickCountry(String search, String name, String code, int operators) throws Exception {
		activity.countrySelectionButton.performClick();
		((EditText) dialogView(R.id.voiceport_topup_country_selection_search)).setText(search);
		ListView list = dialogView(R.id.voiceport_topup_country_list);
		// The search text must narrow the list to exactly one match, which is then clicked at
		// position 0.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(name, activity.countrySelectionButton.getText().toString());
		assertEquals(code, activity.countryCodeText.getText().toString());
		// Operators load after the pick, so the wait is for the expected count.
		idleUntil(() -> activity.operatorSpinner.getCount() == operators);
	}

	private void checkNumber(String number) {
		activity.phoneNumberField.setText(number);
		// Clicking the amount button is what validates the typed number and, if it is valid, asks
		// the server for amounts.
		activity.amountSelectionButton.performClick();
	}

	@Test
	public void picksCountryAndChecksNumbers() throws Exception {
		openAndPickPakistan();
		checkNumber("");
		// An empty number is rejected on the field itself, while the later cases report by toast.
		assertEquals("Phone number is empty", activity.phoneNumberField.getError().toString());
		checkNumber("12");
		waitToast("Invalid phone number");
		checkNumber("3331234567");
		waitToast("This operator is not supported for topup");
		// Binding to port 0 and closing at once leaves a port with nothing listening, so the next
		// check cannot connect.
		ServerSocket closed = new ServerSocket(0);
		TopUpSession.port = closed.getLocalPort();
		closed.close();
		checkNumber("3101234567");
		waitToast("Can not validate your number ! Please Check your Internet Connection.");
		// Restoring the stub's port lets the same number pass.
		TopUpSession.port = server.port();
		checkNumber("3101234567");
		waitDialog(R.id.voiceport_topup_amount_list);
		ListView amounts = dialogView(R.id.voiceport_topup_amount_list);
		// Amount entries show the value followed by the currency in square brackets.
		assertEquals("500[PKR]", amounts.getAdapter().getItem(1));
		ImageView logo = activity.findViewById(R.id.topup_layout_operator_logo);
		// The operator logo arrives separately, so the wait lasts until a bitmap is present.
		idleUntil(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
		assertEquals(View.VISIBLE, logo.getVisibility());
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}

	/** Checks the number and picks the amount at position from the list that it brings. */
	private void checkAndPickAmount(String number, int position) throws Exception {
		checkNumber(number);
		waitDialog(R.id.voiceport_topup_amount_list);
		((ListView) dialogView(R.id.voiceport_topup_amount_list)).performItemClick(null, position, position);
	}

	/** Opens the service types and picks the first, Prepaid. */
	private void pickPrepaid() {
		activity.serviceTypeButton.performClick();
		ListView types = dialogView(R.id.voiceport_topup_amount_list);
		assertEquals("Prepaid", types.getAdapter().getItem(0));
		types.performItemClick(null, 0, 0);
	}

	private String confirmTopUp(String cost) throws Exception {
		// Clearing the alert record keeps an earlier alert from satisfying the wait. A
		// ProgressDialog is itself an AlertDialog, so it is excluded to reach the cost alert.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.topup_layout_confirm_button).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This top-up costs " + cost + " from your balance.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitDialog(R.id.voiceport_top_result_status);
		return ((TextView) dialogView(R.id.voiceport_top_result_status)).getText().toString();
	}

	@Test
	public void topsUpAfterCostConfirmedAndPaid() throws Exception {
		openAndPickPakistan();
		checkAndPickAmount("3101234567", 1);
		pickPrepaid();
		// The first attempt is refused. After a credit of 5, the 2.00 top-up succeeds and leaves
		// 3.00, and 5 − 2.00 = 3.00 shows the refused attempt charged nothing.
		assertEquals("Top-up refused: insufficient balance", confirmTopUp("2.00"));
		server.accounts.credit(USER, "5");
		assertEquals("Top-up successful: 500 PKR sent to +923101234567", confirmTopUp("2.00"));
		assertEquals("3.00", server.accounts.get(USER).balance.toPlainString());
	}

	@Test
	public void anotherCountryAfterCheckDropsOldOperator() throws Exception {
		openAndPickPakistan();
		checkAndPickAmount("3101234567", 1);
		// Picking another country after a check resets the amount button and leaves the service
		// type list empty, so the old operator's amounts and types are dropped.
		pickCountry("King", "United Kingdom", "+44", 1);
		assertEquals("Select Amount", activity.amountSelectionButton.getText().toString());
		activity.serviceTypeButton.performClick();
		assertEquals(0, ((ListView) dialogView(R.id.voiceport_topup_amount_list)).getAdapter().getCount());
		// The empty type list stays open as the latest dialog, so it is dismissed before the next
		// check.
		ShadowDialog.getLatestDialog().dismiss();
		checkAndPickAmount("7700123456", 0);
		pickPrepaid();
		assertEquals("Prepaid", activity.serviceTypeButton.getText().toString());
		// The new number's top-up costs 6.25 and the account has no credit, so it is refused.
		assertEquals("Top-up refused: insufficient balance", confirmTopUp("6.25"));
	}

	@Test
	public void refusedLoginClosesScreen() throws Exception {
		// With a wrong password the screen finishes on its own and shows the login-failure toast.
		login("wrong");
		activity = Robolectric.buildActivity(VoicePortTopUpActivity.class).setup().get();
		idleUntil(activity::isFinishing);
		assertEquals("Login failed: unknown number or wrong password", ShadowToast.getTextOfLatestToast());
	}
}
