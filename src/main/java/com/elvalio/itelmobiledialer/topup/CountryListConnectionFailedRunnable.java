/*
 * Closes the progress dialog and toasts that the countries could not be loaded.
 */
package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

final class CountryListConnectionFailedRunnable extends MessageRunnable {
	CountryListConnectionFailedRunnable(AsyncTask<?, ?, ?> task) {
		super(task, "Can not load the countries: no connection to the server.");
	}
}
