/*
 * Click handler for confirming a balance transfer. When the activity's input check passes, it
 * joins the country code with the local number and asks the activity to show a confirmation
 * carrying the amount and that number; when the check fails, nothing happens.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.view.View;

final class BalanceTransferConfirmListener implements View.OnClickListener {
	final BalanceTransferActivity activity;

    BalanceTransferConfirmListener(BalanceTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (BalanceTransferActivity.validateInput(activity)) {
			String numberString = activity.numberField.getText().toString();
			String number;
			// a leading zero of the local number is dropped after the country code
			if (numberString.startsWith("0")) {
				// Only one zero is removed: country code "44" with "0123" gives "44123", while
				// "00123" gives "440123".
				number = activity.countryCodeText.getText().toString()
						+ activity.numberField.getText().toString()
								.substring(1);
			} else {
				number = activity.countryCodeText.getText().toString()
						+ activity.numberField.getText().toString();
			}

			BalanceTransferActivity.showTransferConfirmation(activity,
					activity.amountField.getText().toString(), number);

		}
	}
}
