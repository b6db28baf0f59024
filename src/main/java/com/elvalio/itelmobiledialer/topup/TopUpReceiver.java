/*
 * Dispatches each broadcast by its action to one step of VoicePortTopUpActivity's flow: the
 * country list, operator list, amount dialog, cost confirmation, login failure or final result.
 * The cost step reads topUpCost from the activity's session, which the session fills before it
 * broadcasts. An action that matches none of the checks falls through to the result dialog with
 * the "result" extra.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Hands each reply that the session broadcasts to the top-up screen.
 */
final class TopUpReceiver extends BroadcastReceiver {
	final VoicePortTopUpActivity activity;

	TopUpReceiver(VoicePortTopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every reply except the operator list closes the shared progress dialog, so the dialog
		// stays up past the operator list.
		if (!VoicePortTopUpActivity.isOperatorListAction(intent)) {
			TopUpSession.progressDialog.dismiss();
		}
		if (VoicePortTopUpActivity.isCountryListAction(intent)) {
			activity.populateCountryList();
		} else if (VoicePortTopUpActivity.isOperatorListAction(intent)) {
			VoicePortTopUpActivity.showOperatorList(activity);
		} else if (VoicePortTopUpActivity.isAmountListAction(intent)) {
			VoicePortTopUpActivity.showAmountDialog(activity);
		} else if (VoicePortTopUpActivity.isAmountAction(intent)) {
			VoicePortTopUpActivity.showConfirmDialog(activity, "This top-up costs "
					+ activity.topUpSession.topUpCost.amount + " from your balance.");
		} else if (VoicePortTopUpActivity.isLoginFailedAction(intent)) {
			// A failed login shows the server's text and then closes the screen.
			Toast.makeText(activity, intent.getStringExtra("result"), Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			activity.showResultDialog(intent.getStringExtra("result"));
		}
	}
}
