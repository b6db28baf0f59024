/*
 * Closes the progress dialog and toasts that the top-up check had no server connection.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class AvailabilityConnectionFailedRunnable extends MessageRunnable {
	AvailabilityConnectionFailedRunnable(AsyncTask<?, ?, ?> task) {
		super(task, "Can not check the topup: no connection to the server.");
	}
}
