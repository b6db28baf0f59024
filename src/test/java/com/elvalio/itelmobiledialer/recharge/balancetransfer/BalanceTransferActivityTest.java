/*
 * Drives BalanceTransferActivity against a billing stub, with credentials stored in the
 * "MobileDialer" preferences before each test. The country defaults to the SIM country, or to
 * Pakistan without one, and can be changed through CountrySelectionActivity by passing its result
 * back. An empty number or a whitespace-only amount is refused with a toast and no dialog. A
 * transfer goes from a confirmation dialog to a progress dialog to a result dialog. It is refused
 * without funds and completed once the sender is credited, moving the amount between both stub
 * accounts.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.util.CountryCodes;
import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.ttl.voiceport.R;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceTransferActivityTest {

	/** Device contacts holding one number, 923007654321, named Sara. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(columns);
			if (uri.getLastPathSegment().equals("923007654321")) cursor.addRow(new Object[] { "Sara" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private BillingServer billing;

	@Before
	public void setUp() throws Exception {
		billing = TestSupport.startBilling();
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", "923001234567").putString("password", "secret").commit();
	}

	@After
	public void tearDown() {
		billing.stop();
	}

	private static BalanceTransferActivity start() {
		return Robolectric.buildActivity(BalanceTransferActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Writes straight into the activity's number and amount fields, then clicks send, so
	 * validation and dialogs run as they do on a user tap.
	 */
	private static void fill(BalanceTransferActivity a, String number, String amount) {
		a.numberField.setText(number);
		a.amountField.setText(amount);
		a.findViewById(R.id.send).performClick();
	}

	@Test
	public void countryComesFromSimElse92AndFromThePick() {
		BalanceTransferActivity a = start();
		// With no SIM country set, the screen falls back to Pakistan and +92.
		assertEquals("Pakistan", text(a, R.id.button_select_country));
		assertEquals("+92", text(a, R.id.text_country_code));
		// The SIM country is set only before a new start, so this shows the country is chosen when
		// the activity is created.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
		a = start();
		assertEquals("United Kingdom", text(a, R.id.button_select_country));
		assertEquals("+44", text(a, R.id.text_country_code));

		a.findViewById(R.id.button_select_country).performClick();
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		// The country button opens the picker for a result with request code 100.
		assertEquals(100, open.requestCode);
		CountrySelectionActivity pick = Robolectric.buildActivity(CountrySelectionActivity.class, open.intent).setup().get();
		// Takes the position from CountryCodes, so the click lands on the same entry the picker
		// lists at that index.
		int germany = CountryCodes.indexOfName("Germany");
		((ListView) pick.findViewById(R.id.country_list)).performItemClick(null, germany, germany);
		assertTrue(pick.isFinishing());
		// Hands the picker's result code and intent back to the first activity, as the system
		// would when the picker returns.
		shadowOf(a).receiveResult(open.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("Germany", text(a, R.id.button_select_country));
		assertEquals("+49", text(a, R.id.text_country_code));
	}

	@Test
	public void emptyFieldsAreRefusedAndBackCloses() {
		BalanceTransferActivity a = start();
		fill(a, "", "5");
		assertEquals("Please enter valid number!", ShadowToast.getTextOfLatestToast());
		// An amount of a single space is refused like an empty one, and no dialog is opened by
		// either refused attempt.
		fill(a, "3007654321", " ");
		assertEquals("Please enter valid amount!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}

	private static Dialog transfer(BalanceTransferActivity a) throws Exception {
		// The number is typed in local form, with a leading zero and the default +92. The
		// recipient name appears only for the full international number, so the screen must turn
		// 0… into 92… before the contact lookup.
		fill(a, "03007654321", "5");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("You are transferring 5 EUR from current balance of 0 EUR to", text(confirm, R.id.message));
		assertEquals("Sara", text(confirm, R.id.recipient_name));
		confirm.findViewById(R.id.confirm_button).performClick();
		// The progress dialog is up straight after confirming. The test waits for it to hide, and
		// only then is the newest dialog the result.
		assertTrue(a.progressDialog.isShowing());
		TestSupport.idleUntil(() -> !a.progressDialog.isShowing());
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		return result;
	}

	@Test
	public void transferIsRefusedUnpaidAndSentOnceCredited() throws Exception {
		// Registers the test provider under the contacts authority, so the recipient lookup during
		// confirmation reaches it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		BalanceTransferActivity a = start();
		Dialog result = transfer(a);
		assertEquals("Insufficient balance", text(result, R.id.message));
		// The result dialog's button closes it.
		result.findViewById(R.id.confirm_button).performClick();
		assertTrue(!result.isShowing());

		// After a credit of 20, a transfer of 5 succeeds and clears the number field. The
		// recipient holds 5 and the sender 20 − 5 = 15, which also shows the refused attempt moved
		// nothing.
		billing.accounts.credit("923001234567", "20");
		assertEquals("Balance Transfer Successful!", text(transfer(a), R.id.message));
		assertEquals("", text(a, R.id.numberfield));
		assertEquals(new BigDecimal("5"), billing.accounts.get("923007654321").balance);
		assertEquals(new BigDecimal("15"), billing.accounts.get("923001234567").balance);
	}
}
