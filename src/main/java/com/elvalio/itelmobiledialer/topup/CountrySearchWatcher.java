/*
 * On each edit, rebuilds the shown country list from the session's full list and refreshes the
 * adapter.
 */
package com.elvalio.itelmobiledialer.topup;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.EditText;

/**
 * Keeps in the country list only the countries whose names contain the typed text.
 */
final class CountrySearchWatcher implements TextWatcher {
	final VoicePortTopUpActivity activity;
	final EditText searchField;
	final BaseAdapter adapter;

	CountrySearchWatcher(VoicePortTopUpActivity activity, EditText searchField, BaseAdapter adapter) {
		this.activity = activity;
		this.searchField = searchField;
		this.adapter = adapter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both sides are lowercased, so matching ignores case; empty text matches every country,
		// restoring the full list.
		String text = searchField.getText().toString().toLowerCase();
		// Clearing first keeps earlier matches from piling up; the session's countryList must be
		// loaded, or the loop below throws.
		activity.countries.clear();
		for (CountryItem country : activity.topUpSession.countryList.countries) {
			if (country.getName().toLowerCase().contains(text)) {
				activity.countries.add(country);
			}
		}
		// Without this call the list view keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}
}
