package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

/**
 * Posted by a task to the main thread: closes the progress dialog and tells how its connection
 * went. The runnables named after each case extend it.
 */
class MessageRunnable implements Runnable {
	final AsyncTask<?, ?, ?> task;
	final String message;

	MessageRunnable(AsyncTask<?, ?, ?> task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		// Must run on the main thread. The dialog closes even when no message follows.
		TopUpSession.progressDialog.dismiss();
		if (message != null) {
			TopUpSession.toast(message);
		}
	}
}
