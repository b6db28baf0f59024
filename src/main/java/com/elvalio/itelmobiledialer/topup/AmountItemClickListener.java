/*
 * Puts the picked amount on the amount button, clears its error flag, restores its normal
 * background and closes the list dialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Puts the picked entry on its button and clears the button's error.
 */
final class AmountItemClickListener implements AdapterView.OnItemClickListener {
	final VoicePortTopUpActivity activity;
	final BaseAdapter adapter;
	final Dialog dialog;

	AmountItemClickListener(VoicePortTopUpActivity activity, BaseAdapter adapter, Dialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be Strings, or this cast throws.
		activity.amountSelectionButton.setText((String) adapter.getItem(position));
		activity.amountError = false;
		// Resets the background to amountButtonDrawable, the same drawable the service type button
		// uses.
		VoicePortTopUpActivity.applyBackground(activity.amountSelectionButton, activity.amountButtonDrawable);
		dialog.dismiss();
	}
}
