/*
 * Closes the progress dialog and toasts that the top-up server cannot be reached.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class ConnectionUnavailableRunnable extends MessageRunnable {
	ConnectionUnavailableRunnable(AsyncTask<?, ?, ?> task) {
		super(task, "No connection to the topup server.");
	}
}
