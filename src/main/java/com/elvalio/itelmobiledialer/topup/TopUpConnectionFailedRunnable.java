/*
 * Supplies MessageRunnable, together with its task, the text for a top-up that could not reach the
 * server.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class TopUpConnectionFailedRunnable extends MessageRunnable {
	TopUpConnectionFailedRunnable(AsyncTask<?, ?, ?> task) {
		super(task, "Can not perform the topup: no connection to the server.");
	}
}
