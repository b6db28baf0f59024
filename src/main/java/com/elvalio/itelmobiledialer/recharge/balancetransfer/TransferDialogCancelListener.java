/*
 * Click handler for the cancel button of a transfer dialog; it only dismisses the dialog, so no
 * transfer request is sent.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.app.Dialog;
import android.view.View;

final class TransferDialogCancelListener implements View.OnClickListener {
	final BalanceTransferActivity activity;
	final Dialog dialog;

	TransferDialogCancelListener(BalanceTransferActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
