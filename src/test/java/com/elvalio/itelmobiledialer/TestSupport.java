package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.Accounts;
import stubs.BillingServer;

/** Shared by the tests: the billing stand-in and waiting on the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the billing stand-in on a free port and points the app's billingUrl at it. */
	public static BillingServer startBilling() throws Exception {
		// Port 0 picks a free port. The accounts file path is resolved against the working
		// directory.
		BillingServer server = new BillingServer(new Accounts(Path.of("stubs/accounts.csv")), 0).start();
		SIPProvider.getConfig().billingUrl = server.url();
		return server;
	}

	/** Runs the main looper until done holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs the main-looper work queued so far, such as broadcasts posted from
			// background threads, before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// The short sleep gives background threads time to post more work.
			Thread.sleep(20);
		}
	}
}
