/*
 * Cancels the given task when its dialog is cancelled; true interrupts the task's thread if it is
 * running.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CountryListCancelListener implements DialogInterface.OnCancelListener {
	final AsyncTask<?, ?, ?> task;

	CountryListCancelListener(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
