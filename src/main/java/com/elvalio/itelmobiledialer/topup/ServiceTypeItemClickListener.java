/*
 * Puts the picked service type on its button, clears its error flag, restores its normal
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
final class ServiceTypeItemClickListener implements AdapterView.OnItemClickListener {
	final VoicePortTopUpActivity activity;
	final BaseAdapter adapter;
	final Dialog dialog;

	ServiceTypeItemClickListener(VoicePortTopUpActivity activity, BaseAdapter adapter, Dialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be Strings, or this cast throws.
		activity.serviceTypeButton.setText((String) adapter.getItem(position));
		activity.serviceTypeError = false;
		// Uses amountButtonDrawable, the same background the amount button returns to after a
		// pick.
		VoicePortTopUpActivity.applyBackground(activity.serviceTypeButton, activity.amountButtonDrawable);
		dialog.dismiss();
	}
}
