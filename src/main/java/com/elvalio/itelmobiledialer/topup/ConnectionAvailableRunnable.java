/*
 * Its message is null, so running it only closes the progress dialog, with no toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class ConnectionAvailableRunnable extends MessageRunnable {
	ConnectionAvailableRunnable(AsyncTask<?, ?, ?> task) {
		super(task, null);
	}
}
