/*
 * Click handler that closes the balance transfer screen by finishing the activity it was given.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.view.View;

final class BalanceTransferCloseListener implements View.OnClickListener {
	final BalanceTransferActivity activity;

    BalanceTransferCloseListener(BalanceTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
