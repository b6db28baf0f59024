/*
 * Click handler for the OK button of the transfer confirmation dialog. It sends the nonce request
 * for the captured amount and number through the activity's api, shows the activity's progress
 * indicator, then dismisses the dialog.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.app.Dialog;
import android.view.View;

final class TransferDialogOkListener implements View.OnClickListener {
	final BalanceTransferActivity activity;
	final Dialog dialog;
	final String amount;
	final String number;

	TransferDialogOkListener(BalanceTransferActivity activity, String amount,
			String number, Dialog dialog) {
		this.activity = activity;
		this.amount = amount;
		this.number = number;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.api.fetchNonce(amount, number);
		BalanceTransferActivity.showProgress(activity);
		dialog.dismiss();
	}
}
