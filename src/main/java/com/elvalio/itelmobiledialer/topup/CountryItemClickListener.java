package com.elvalio.itelmobiledialer.topup;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Takes the picked country and its code, clears the country error, drops the operator checked
 * for the old country, with its amount and service type, and asks for the new one's operators.
 */
final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final VoicePortTopUpActivity activity;
	final BaseAdapter adapter;
	final Dialog dialog;

	CountryItemClickListener(VoicePortTopUpActivity activity, BaseAdapter adapter, Dialog dialog) {
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CountryItem country = (CountryItem) adapter.getItem(position);
		activity.countrySelectionButton.setText(country.getName());
		// The code comes from a name-keyed map. A name missing from it sets null.
		activity.countryCodeText.setText(activity.countryNameToCode.get(country.getName()));
		activity.countryError = false;
		// Dropped before the new request, so no operator of the old country stays with the new
		// one.
		activity.dropCheckedOperator();
		VoicePortTopUpActivity.applyBackground(activity.countrySelectionButton, activity.mtuDropdownDrawable);
		dialog.dismiss();
		TopUpSession session = activity.topUpSession;
		// The hash input is the country list's token + user + secret. SocketRequests sends its
		// MD5.
		SocketRequests.requestOperatorList(session.getSocket(), country.getId(), TopUpSession.userName,
				session.countryList.token + TopUpSession.userName + TopUpSession.userSecret);
	}
}
