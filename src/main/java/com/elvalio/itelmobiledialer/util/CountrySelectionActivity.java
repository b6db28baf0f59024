/*
 * Shows CountryCodes.countryNames as a plain list and, on a tap, finishes with RESULT_OK and the
 * tapped country's name.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ttl.voiceport.R;

/** Lists the countries of CountryCodes and returns the picked one's name in the extra "CountryName". */
public class CountrySelectionActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_selection_activity);
		ListView list = (ListView) findViewById(R.id.country_list);
		// List positions follow countryNames order, so a tapped position maps straight back to
		// that array.
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CountryCodes.countryNames));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the name is returned; CountryCodes.indexOfName turns it back into a row index for
		// the other arrays.
		setResult(RESULT_OK, new Intent().putExtra("CountryName", CountryCodes.countryNames[position]));
		finish();
	}
}
