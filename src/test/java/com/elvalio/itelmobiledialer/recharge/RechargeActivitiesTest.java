/*
 * Tests the recharge screens. The main menu must start the voucher screen and a web screen with
 * the PayPal page, and its back button must finish it. The voucher screen validates the card,
 * clears its fields and shows the billing stub's answer. Its status line and icon follow local
 * broadcasts from the dialer.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.TestSupport;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.ttl.voiceport.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivitiesTest {

	@Test
	public void menuOpensVoucherAndPaypalAndBackCloses() {
		RechargeMainActivity a = Robolectric.buildActivity(RechargeMainActivity.class).setup().get();
		a.findViewById(R.id.voucher).performClick();
		// getNextStartedActivity takes the recorded intents in the order they were started, so
		// each click is checked against its own intent.
		assertEquals(RechargeVoucherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.paypal).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals("com.elvalio.itelmobiledialer.about.VoicePortWebViewActivity", web.getComponent().getClassName());
		// The page address is the configured billing URL with "paypal.jsp" appended.
		assertEquals(SIPProvider.getConfig().billingUrl + "paypal.jsp", web.getStringExtra("web_url"));
		assertEquals("PayPal", web.getStringExtra("title"));
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void voucherCardIsSentAndAcceptedOnce() throws Exception {
		// This test starts its own stub and stops it in finally, so a failing assertion cannot
		// leave it running.
		BillingServer billing = TestSupport.startBilling();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
					.putString("username", "923001234567").putString("password", "secret").commit();
			// Registers a card worth 10 on the stub. The loop below submits it twice.
			billing.addFund.addCard("55512345", "10");
			RechargeVoucherActivity a = Robolectric.buildActivity(RechargeVoucherActivity.class).setup().get();
			EditText card = a.findViewById(R.id.hidden_number);
			TextView status = a.findViewById(R.id.status_text);
			// With both fields empty, the screen shows a toast and sends nothing.
			a.findViewById(R.id.confirm_button).performClick();
			assertEquals("Please fill Valid Card Number", ShadowToast.getTextOfLatestToast());
			for (String answer : new String[] { "Recharged 10", "Card already used" }) {
				card.setText("55512345");
				((EditText) a.findViewById(R.id.serial)).setText("1");
				a.findViewById(R.id.confirm_button).performClick();
				// Joining both field texts checks in one assert that both were cleared right after
				// the click, before the answer arrives.
				assertEquals("", card.getText().toString() + ((EditText) a.findViewById(R.id.serial)).getText());
				// The first submission is answered "Recharged 10" and the second "Card already
				// used". The balance ends at 10, so the repeated card credited nothing.
				TestSupport.idleUntil(() -> answer.equals(status.getText().toString()));
			}
			assertEquals(new BigDecimal("10"), billing.accounts.get("923001234567").balance);
		} finally {
			billing.stop();
		}
	}

	@Test
	public void statusFollowsTheDialerAndBackCloses() {
		// The status text set before creation is what the screen shows. Clearing the field and
		// running posted work afterwards does not change the shown text.
		SIPProvider.statusText = "Registered";
		RechargeVoucherActivity a = Robolectric.buildActivity(RechargeVoucherActivity.class).setup().get();
		SIPProvider.statusText = "";
		shadowOf(Looper.getMainLooper()).idle();
		TextView status = a.findViewById(R.id.status_text);
		ImageView icon = a.findViewById(R.id.status_icon);
		assertEquals("Registered", status.getText().toString());
		for (boolean active : new boolean[] { true, false }) {
			// Sent on the action the screen listens for. The "message" extra becomes the status
			// text and the "active" flag chooses the active or inactive icon. Idling the main
			// looper delivers the broadcast before the asserts.
			LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
					.putExtra("message", "state " + active).putExtra("active", active));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("state " + active, status.getText().toString());
			assertEquals(active ? R.drawable.active : R.drawable.inactive, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}
}
