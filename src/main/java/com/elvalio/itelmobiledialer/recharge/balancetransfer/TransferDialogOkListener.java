package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.app.Dialog;
import android.view.View;

final class TransferDialogOkListener implements View.OnClickListener {
	final BalanceTransferActivity activity;
	final Dialog dialog;
	final String number;
	final String amount;

	TransferDialogOkListener(BalanceTransferActivity activity, String number,
			String amount, Dialog dialog) {
		this.activity = activity;
		this.number = number;
		this.amount = amount;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.api.fetchNonce(number, amount);
		BalanceTransferActivity.showProgress(activity);
		dialog.dismiss();
	}
}
