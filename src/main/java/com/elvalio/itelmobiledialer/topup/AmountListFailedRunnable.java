/*
 * Closes the progress dialog and toasts that the amounts could not be loaded.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class AmountListFailedRunnable extends MessageRunnable {
	AmountListFailedRunnable(AsyncTask<?, ?, ?> task) {
		super(task, "Can not load the amounts. Please try again.");
	}
}
