/*
 * Runs PackageActivity against a local billing stub that is started before each test and stopped
 * after it. Credentials are written to the "MobileDialer" preferences just before each launch. The
 * tests cover listing the available packages and toggling a row's details. They also cover
 * subscribing through a confirmation dialog followed by a result dialog, and the error toast for a
 * wrong password or an unreachable server. Loading and subscribing finish later than the click, so
 * each check waits on TestSupport.idleUntil for the state it expects before asserting.
 */
package com.elvalio.itelmobiledialer.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.TestSupport;
import com.ttl.voiceport.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import stubs.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

	/**
	 * A fresh stub for each test, so credit and subscriptions from one test do not carry into the
	 * next.
	 */
	private BillingServer billing;

	@Before
	public void startBilling() throws Exception {
		billing = TestSupport.startBilling();
	}

	@After
	public void stopBilling() {
		billing.stop();
	}

	private static PackageActivity start(String user, String password) {
		// commit writes synchronously, so the activity built on the next line reads these
		// credentials.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", user).putString("password", password).commit();
		return Robolectric.buildActivity(PackageActivity.class).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the details view of the first visible row each time it is called, so the result
	 * reflects the current child after a rebind.
	 */
	private static int details(RecyclerView list) {
		return list.getChildAt(0).findViewById(R.id.packageDetails).getVisibility();
	}

	@Test
	public void listsAvailablePackagesExpandsRowsAndGoesBack() throws Exception {
		PackageActivity activity = start("923001234567", "secret");
		RecyclerView list = activity.findViewById(R.id.availablePackageList);
		// The stub offers three packages for this account, and the rows exist only once loading
		// has finished.
		TestSupport.idleUntil(() -> list.getChildCount() == 3);
		View row = list.getChildAt(0);
		assertEquals("Pakistan 100", text(row, R.id.packageName));
		assertEquals("5.00 EUR", text(row, R.id.packageValue));
		assertEquals("30 days", text(row, R.id.packagePeriod));
		assertEquals(View.GONE, details(list));
		row.findViewById(R.id.packageNameCont).performClick();
		TestSupport.idleUntil(() -> details(list) == View.VISIBLE);
		// The row is fetched again instead of reusing row, because the list may have rebound or
		// replaced the child after the first toggle.
		list.getChildAt(0).findViewById(R.id.packageNameCont).performClick();
		TestSupport.idleUntil(() -> details(list) == View.GONE);
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void subscribesAfterConfirmationOnlyWhenPaidAndReloads() throws Exception {
		PackageActivity activity = start("923001234567", "secret");
		RecyclerView list = activity.findViewById(R.id.availablePackageList);
		TestSupport.idleUntil(() -> list.getChildCount() == 3);
		// The first try is refused for lack of balance. After a credit of 6, paying the 5.00
		// package leaves 1.00, and 6 − 5.00 = 1.00 also shows that the refused try charged
		// nothing.
		assertEquals("Insufficient balance", subscribeFirst(list));
		billing.accounts.credit("923001234567", "6");
		assertEquals("Your package has been activated", subscribeFirst(list));
		assertEquals(new BigDecimal("1.00"), billing.accounts.get("923001234567").balance);
		RecyclerView subscribed = activity.findViewById(R.id.subscribedPackageList);
		// A successful subscription makes the screen reload, so the subscribed list gains one row
		// and its container becomes visible.
		TestSupport.idleUntil(() -> subscribed.getChildCount() == 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribedPackageCont).getVisibility());
		View row = subscribed.getChildAt(0);
		assertEquals("Pakistan 100", text(row, R.id.packageName));
		// The expiry is now plus 30 days of 86,400,000 ms each, formatted as dd-MM-yyyy. For
		// example, a subscription on 01-01 expires on 31-01.
		String expiry = new SimpleDateFormat("dd-MM-yyyy").format(System.currentTimeMillis() + 30 * 86400000L);
		assertEquals(expiry, text(row, R.id.expireDate));
		assertEquals("30 days", text(row, R.id.packagePeriod));
	}

	/** Subscribes the first package through the confirmation dialog; returns the result dialog's text. */
	private static String subscribeFirst(RecyclerView list) throws Exception {
		// Clicks subscribe on the first row and expects a confirmation dialog showing the price.
		// After confirming, it waits until the newest dialog has a message view and treats that
		// dialog as the result. It closes the result with its button and returns the message text.
		list.getChildAt(0).findViewById(R.id.subscribe).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("5.00 EUR", text(confirm.getWindow().getDecorView(), R.id.packageValue));
		confirm.findViewById(R.id.confirm_button).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		result.findViewById(R.id.confirm_button).performClick();
		return text(result.getWindow().getDecorView(), R.id.message);
	}

	@Test
	public void showsNoPackagesOrTheErrorToast() throws Exception {
		// An account with no packages must show the empty marker and raise no toast.
		PackageActivity none = start("447700900123", "pass123");
		TestSupport.idleUntil(() -> none.findViewById(R.id.noPackageFound).getVisibility() == View.VISIBLE);
		assertNull(ShadowToast.getLatestToast());

		// A wrong password yields the generic error toast.
		start("923001234567", "wrong");
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error Occured. Please try later!", ShadowToast.getTextOfLatestToast());

		// The toast record is cleared first, so the wait below can only be satisfied by a new
		// toast. Stopping the stub then drives the connection-failure path, which also leaves the
		// empty marker visible.
		ShadowToast.reset();
		billing.stop();
		PackageActivity down = start("923001234567", "secret");
		TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error Occured. Please try later!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, down.findViewById(R.id.noPackageFound).getVisibility());
	}
}
