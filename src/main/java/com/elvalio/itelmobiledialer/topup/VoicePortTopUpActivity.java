/*
 * Drives an airtime top-up screen: the user picks a country, enters a phone number, has it
 * validated to find the operator, then picks an amount and service type before availability is
 * checked and the top-up is sent. Network work runs in AsyncTasks that send requests over the
 * shared TopUpSession socket through SocketRequests, while replies come back as broadcasts to a
 * receiver that is registered only between onResume and onPause. The static is…Action predicates
 * match those same broadcast actions, and the show… helpers build the matching lists and dialogs
 * from session data. TopUpSession holds the country, operator and amount lists and a single
 * progress dialog that every task dismisses and replaces. selectedOperator, set by number
 * validation, gates the amount, service-type, availability and top-up steps.
 */
package com.elvalio.itelmobiledialer.topup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import com.elvalio.itelmobiledialer.util.CountryCodes;
import com.ttl.voiceport.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class VoicePortTopUpActivity extends Activity {

	EditText phoneNumberField;
	TopUpSession topUpSession;
	Button countrySelectionButton;
	TextView countryCodeText;
	Spinner operatorSpinner;
	private ImageView operatorLogo;
	/**
	 * Sorted copy of the session's countries, refilled by populateCountryList; CountryListAdapter
	 * keeps this same list reference.
	 */
	List<CountryItem> countries = new ArrayList<CountryItem>();
	private Handler handler;
	Button amountSelectionButton;
	Drawable mtuDropdownDrawable;
	Drawable mtuDropdownErrorDrawable;
	Drawable amountButtonDrawable;
	Drawable amountButtonErrorDrawable;
	/**
	 * amountLabels and amounts are parallel, index for index; amountMap maps each label back to
	 * its raw amount so the chosen button text can be turned back into a request value.
	 */
	List<String> amountLabels = new ArrayList<String>();
	List<String> amounts = new ArrayList<String>();
	List<String> serviceTypes = new ArrayList<String>();
	Button serviceTypeButton;
	/**
	 * Set when a check fails, alongside swapping the field's background to its error drawable.
	 */
	boolean countryError = false;
	boolean phoneNumberInvalid = false;
	boolean amountError = false;
	boolean serviceTypeError = false;
	/**
	 * Country name to dial-code text such as "+" followed by the code, read by CountryListAdapter
	 * for each row.
	 */
	HashMap<String, String> countryNameToCode = new HashMap<String, String>();
	HashMap<String, String> amountMap = new HashMap<String, String>();
	/**
	 * Result of the last number validation; assigned on the worker thread in ValidateNumberTask
	 * and null until then or after dropCheckedOperator.
	 */
	TopUpResult selectedOperator = null;

	/**
	 * Built with a reference to this activity; registered in onResume and unregistered in onPause,
	 * so broadcasts are only handled while the screen is in front.
	 */
	private BroadcastReceiver topUpReceiver = new TopUpReceiver(this);

	/**
	 * Shows the status text in a title-less dialog with a transparent window background; the OK
	 * button's listener receives this activity.
	 */
	public final void showResultDialog(String status) {
		Log.d("topup_debug", status);
		View view = LayoutInflater.from(this).inflate(
				R.layout.voiceport_topup_result, null);

		Dialog topupDialog = new Dialog(VoicePortTopUpActivity.this);
		topupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		topupDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		topupDialog.setContentView(view);
		topupDialog.show();

		ImageButton okButton = (ImageButton) view
				.findViewById(R.id.voiceport_top_result_ok);
		TextView statusText = (TextView) view
				.findViewById(R.id.voiceport_top_result_status);
		statusText.setText(status);

		okButton.setOnClickListener(new ResultOkClickListener(this));

	}

	/**
	 * Loads the normal and error drawables, wires every button and watcher to listener objects
	 * that hold this activity, then starts loading the country list.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_port_topup);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// StrictMode exists from API 9; on 10 and above the thread policy is relaxed to permit
		// everything, so main-thread network or disk use is not flagged.
		if (currentapiVersion > 9) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		// Loaded once so validation can switch between the normal and error backgrounds without
		// reloading resources.
		mtuDropdownDrawable = getResources().getDrawable(
				R.drawable.mtu_dropdown);
		mtuDropdownErrorDrawable = getResources().getDrawable(
				R.drawable.mtu_dropdown_error);
		amountButtonDrawable = getResources().getDrawable(
				R.drawable.amount_list_button_selector);
		amountButtonErrorDrawable = getResources().getDrawable(
				R.drawable.amount_list_error_button_selector);
		handler = new Handler();
		phoneNumberField = (EditText) findViewById(R.id.topup_layout_phone_number);
		countrySelectionButton = (Button) findViewById(R.id.topup_layout_country_selection);
		countryCodeText = (TextView) findViewById(R.id.topup_layout_country_code);
		operatorLogo = (ImageView) findViewById(R.id.topup_layout_operator_logo);

		amountSelectionButton = (Button) findViewById(R.id.topup_layout_amount_selection);
		ImageButton confirmButton = (ImageButton) findViewById(R.id.topup_layout_confirm_button);

		operatorSpinner = (Spinner) findViewById(R.id.topup_layout_operator_selection);
		countrySelectionButton.setText(R.string.select_a_country);

		serviceTypeButton = (Button) findViewById(R.id.topup_layout_service_type_selection);

		findViewById(R.id.back_button).setOnClickListener(new BackButtonClickListener(this));

		countrySelectionButton.setOnClickListener(new CountryButtonClickListener(this));

		amountSelectionButton.setText(R.string.select_amount);
		amountSelectionButton.setOnClickListener(new AmountButtonClickListener(this));

		confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));

		phoneNumberField.addTextChangedListener(new PhoneNumberWatcher(this));

		// The runnable is queued on the main looper and runs only after onCreate returns, so
		// topUpSession assigned below is already set when it executes.
		handler.post(new StartupRunnable(this));

		serviceTypeButton
				.setOnClickListener(new ServiceTypeButtonClickListener(this));

		topUpSession = TopUpSession.getInstance(this);

		// Connect, login and the country-list request run here; the string argument is ignored by
		// the task.
		new CountryListTask().execute("");
	}
	@Override
	protected void onResume() {
		com.elvalio.itelmobiledialer.util.ActivityMonitor.onActivityResumed();
		// The filter holds the same six action strings that the static is…Action predicates
		// compare against.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT_LIST");
		filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
		this.registerReceiver(topUpReceiver, filter);
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(topUpReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Downloads a bitmap from a URL off the main thread and sets it on the given view once done;
	 * if the stream fails or can't be decoded the result is null and the view's image is cleared.
	 */
	private final class OperatorLogoTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;

		public OperatorLogoTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			String url = params[0];

			// try-with-resources closes the connection stream whether or not decoding succeeds.
			try (InputStream stream = new URL(url).openStream()) {
				bitmap = BitmapFactory
						.decodeStream(stream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);

		}
	}

	/**
	 * The code text "+00" is treated as no country chosen; the result is the negation of
	 * countryError, not only of this call's check.
	 */
	final boolean validateCountry() {
		if (countryCodeText.getText().equals("+00")) {

			Toast.makeText(VoicePortTopUpActivity.this, "Please Select country",
					Toast.LENGTH_LONG).show();
			countryError = true;
			countrySelectionButton.setBackground(mtuDropdownErrorDrawable);

		}
		return !countryError;
	}

	final boolean validatePhoneNumber() {
		// Only an empty string fails; whitespace-only input passes.
		if ((phoneNumberField.getText().toString().equals(""))) {
			phoneNumberField.setError("Phone number is empty");

			return false;
		}
		return true;}

	final boolean validateAmount() {
		// Detects no choice only while this literal matches the text set from
		// R.string.select_amount.
		if ((amountSelectionButton.getText().equals("Select Amount"))) {
			amountError = true;
			amountSelectionButton.setBackground(amountButtonErrorDrawable);

			return false;
		}
		return true;

	}

	/** Drops the operator checked for the old number or country, with its amount and service type. */
	final void dropCheckedOperator() {
		selectedOperator = null;
		// Putting the placeholder texts back makes validateAmount and the service-type check in
		// validateInputs treat both as unchosen again.
		amountSelectionButton.setText(R.string.select_amount);
		serviceTypeButton.setText(R.string.select_service_type);
	}

	final boolean validateOperatorLoaded() {
		// A null operator list means the operator data has not been loaded yet, so later steps
		// that index into it are refused.
		if (topUpSession.operatorList == null) {
			Toast.makeText(this, R.string.operator_not_loaded,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;

	}

	/**
	 * Clears and rebuilds countries from the session list on every call, so reopening the dialog
	 * adds no duplicates; names not found by CountryCodes are logged and get no code entry.
	 */
	final void populateCountryList() {
		int size = topUpSession.countryList.countries.size();
		String[] list = new String[size];

		// Sorts the session's own list in place, so its order changes for any other code that
		// indexes it.
		Collections.sort(topUpSession.countryList.countries);
		countries.clear();
		for (int i = 0; i < size; i++) {
			list[i] = topUpSession.countryList.countries.get(i).getName();
			countries.add(topUpSession.countryList.countries.get(i));
			int code = CountryCodes.indexOfCountry(list[i]);

			if (code >= 0) {
				countryNameToCode.put(list[i], "+" + CountryCodes.codes[code]);
			} else {
				Log.v("VoicePortTopUpActivity",
						"Country Name not found: " + list[i]);
			}
		}

	}

	/**
	 * Finds the selected operator's index in the operator list by matching ids, then copies that
	 * index's service-type names, sorted, into serviceTypes. With operators whose ids are 7 and 9
	 * and a selected id of 9, the position ends at 1 and serviceTypes.get(1) is used. If no id
	 * matches, the position ends at the list size and the get below throws
	 * IndexOutOfBoundsException.
	 */
	final void populateServiceTypes() {
		serviceTypes.clear();
		if (selectedOperator != null && selectedOperator.getStatus() == TopUpResult.STATUS_VALID) {
			int operator_position = 0;
			for (CountryItem c : topUpSession.operatorList.operators) {
				if (c.getId() == selectedOperator.getOperatorId()) {
					break;
				} else {
					operator_position++;
				}
			}
			int size = topUpSession.operatorList.serviceTypes.get(operator_position).size();
			String list[] = new String[size];

			// Sorting in place keeps the session list in the same order as these names, which
			// TopUpAvailabilityTask relies on when it maps a name's index back to a service-type
			// id.
			Collections.sort(topUpSession.operatorList.serviceTypes.get(operator_position));

			for (int i = 0; i < size; i++) {
				list[i] = topUpSession.operatorList.serviceTypes.get(operator_position).get(i).getName();
				serviceTypes.add(list[i]);
			}

		}
	}

	/**
	 * Each validator is called before the && with the earlier result, so all of them run and every
	 * failing field is marked at once, even after an earlier failure.
	 */
	public final boolean validateInputs() {

		boolean countryChecked = validateCountry();
		boolean phoneNumberChecked = validatePhoneNumber() && countryChecked;
		boolean operatorSelected = validateOperatorLoaded() && phoneNumberChecked;
		boolean amountSelected = validateAmount() && operatorSelected;

		boolean serviceTypeSelected = false;

		// The service-type check is inline, compares against a literal placeholder and reuses the
		// amount error drawable.
		if (serviceTypeButton.getText().equals("Select Service Type")) {
			serviceTypeError = true;
			serviceTypeButton.setBackground(amountButtonErrorDrawable);
		} else {
			serviceTypeSelected = true;
		}

		return serviceTypeSelected && amountSelected;
	}

	/**
	 * Intents reaching the receiver carry one of the filter's actions, so getAction is non-null
	 * there.
	 */
	static boolean isCountryListAction(Intent intent) {
		return intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
	}

	static boolean isOperatorListAction(Intent intent) {
		return intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
	}

	/**
	 * Sorts a copy, leaving the session's operator order unchanged; that order is what the
	 * position lookups in populateServiceTypes and TopUpAvailabilityTask index by.
	 */
	static void showOperatorList(VoicePortTopUpActivity activity) {
		int size = activity.topUpSession.operatorList.operators.size();
		String[] names = new String[size];
		ArrayList<CountryItem> operators = new ArrayList<CountryItem>(
				activity.topUpSession.operatorList.operators);
		Collections.sort(operators);
		for (int i = 0; i < size; i++) {
			// String concatenation turns a null name into the text null instead of throwing.
			names[i] = "" + operators.get(i).getName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.operatorSpinner.setAdapter(adapter);
	}

	static boolean isAmountListAction(Intent intent) {
		return intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT_LIST");
	}

	/**
	 * Rebuilds the parallel amount lists and label map, then shows them in an undimmed, title-less
	 * dialog. With amount "10" and currency "USD" the label is "10[USD]" and amountMap maps it
	 * back to "10"; duplicate labels keep one map entry.
	 */
	static void showAmountDialog(VoicePortTopUpActivity activity) {
		activity.amounts.clear();
		activity.amountLabels.clear();
		int size = activity.topUpSession.amountList.amounts.size();
		Log.d("topup_debug", "topup_size:" + size);
		activity.amountMap.clear();
		String currency;
		// A null currency is treated as empty, which gives bare amount labels.
		if (activity.topUpSession.operatorList.currency == null) {
			currency = "";
		} else {
			currency = activity.topUpSession.operatorList.currency;
		}
		for (int i = 0; i < size; i++) {
			activity.amounts.add(activity.topUpSession.amountList.amounts.get(i));
			if (currency.length() > 0) {
				activity.amountLabels.add(activity.topUpSession.amountList.amounts.get(i)
						+ "[" + currency + "]");
			} else {
				activity.amountLabels.add(activity.topUpSession.amountList.amounts.get(i));
			}
			activity.amountMap.put(activity.amountLabels.get(i), activity.amounts.get(i));
		}
		Log.d("topup_debug", "Trying to open dialogue");
		View view = LayoutInflater.from(activity).inflate(
				R.layout.voiceport_topup_amount_selection, null);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
		((ImageButton) view.findViewById(R.id.voiceport_topup_amount_selection_cancel))
				.setOnClickListener(new AmountDialogCancelListener(activity, dialog));
		// A static method needs an explicit outer instance to create the inner adapter.
		TextListAdapter adapter = activity.new TextListAdapter(activity.amountLabels);
		ListView amountList = (ListView) view.findViewById(R.id.voiceport_topup_amount_list);
		amountList.setDivider(null);
		amountList.setDividerHeight(0);
		amountList.setAdapter(adapter);
		amountList.setOnItemClickListener(new AmountItemClickListener(activity, adapter, dialog));
	}

	static boolean isAmountAction(Intent intent) {
		return intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
	}

	/**
	 * Uses the Material alert theme on API 21 and up and the default builder theme below that.
	 */
	static void showConfirmDialog(VoicePortTopUpActivity activity, String message) {
		(Build.VERSION.SDK_INT >= 21
				? new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
				: new AlertDialog.Builder(activity)).setTitle("Airtime Topup").setMessage(message)
				.setPositiveButton("Confirm", new ConfirmTopUpListener(activity))
				.setNegativeButton("Cancel", new CancelTopUpListener(activity)).show();
	}

	static boolean isLoginFailedAction(Intent intent) {
		return intent.getAction().equals("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
	}

	/**
	 * Refreshes the country data before building the list, so the adapter and code map match the
	 * session's current country list.
	 */
	static void showCountryDialog(VoicePortTopUpActivity activity) {
		activity.populateCountryList();
		// The screen size in dp is only logged; nothing here depends on it.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		float density = activity.getResources().getDisplayMetrics().density;
		Log.d("topup_debug", "screen width:" + widthPixels / density
				+ " screen height:" + heightPixels / density);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.voiceport_topup_country_selection, null);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.show();
		((ImageButton) view.findViewById(R.id.voiceport_topup_country_selection_cancel))
				.setOnClickListener(new CountryDialogCancelListener(activity, dialog));
		ListView countryList = (ListView) view.findViewById(R.id.voiceport_topup_country_list);
		countryList.setDivider(null);
		countryList.setDividerHeight(0);
		CountryListAdapter adapter = activity.new CountryListAdapter(activity.countries);
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(new CountryItemClickListener(activity, adapter, dialog));
		EditText searchField = (EditText) view.findViewById(R.id.voiceport_topup_country_selection_search);
		// The watcher receives the search field and the same adapter the list uses.
		searchField.addTextChangedListener(new CountrySearchWatcher(activity, searchField, adapter));
	}

	/**
	 * Reuses the amount-selection layout, replacing its title and showing the service-type names.
	 */
	static void showServiceTypeDialog(VoicePortTopUpActivity activity) {
		activity.populateServiceTypes();
		Log.d("topup_debug", "Trying to open dialogue");
		View view = LayoutInflater.from(activity).inflate(
				R.layout.voiceport_topup_amount_selection, null);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
		((TextView) view.findViewById(R.id.voiceport_topup_amount_selection_title))
				.setText(R.string.select_service_type);
		((ImageButton) view.findViewById(R.id.voiceport_topup_amount_selection_cancel))
				.setOnClickListener(new ServiceTypeDialogCancelListener(activity, dialog));
		ListView serviceTypeList = (ListView) view.findViewById(R.id.voiceport_topup_amount_list);
		serviceTypeList.setDivider(null);
		serviceTypeList.setDividerHeight(0);
		TextListAdapter adapter = activity.new TextListAdapter(activity.serviceTypes);
		serviceTypeList.setAdapter(adapter);
		serviceTypeList.setOnItemClickListener(new ServiceTypeItemClickListener(activity, adapter, dialog));
	}

	/**
	 * View.setBackground exists from API 16; the class-level NewApi suppression silences lint for
	 * these calls.
	 */
	static void applyBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Backs the country dialog with the list it was given; a new row is inflated on every getView
	 * call, and convertView is not reused.
	 */
	final class CountryListAdapter extends BaseAdapter {

		List<CountryItem> countries;

		public CountryListAdapter(List<CountryItem> countries) {
			this.countries = countries;
		}

		@Override
		public int getCount() {
			return countries.size();
		}

		@Override
		public Object getItem(int position) {

			return countries.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(
					R.layout.voiceport_topup_country_list_item_view, null);
			TextView tv = (TextView) v.findViewById(R.id.country_list_item_name);
			TextView cv = (TextView) v.findViewById(R.id.country_list_item_code);
			tv.setText(countries.get(position).getName());
			// Names with no entry in countryNameToCode give null, so the code column is empty for
			// them.
			cv.setText(countryNameToCode.get(countries.get(position).getName()));
			return v;
		}

	}

	/**
	 * Shared by the amount and service-type dialogs; positions index straight into the given list.
	 */
	final class TextListAdapter extends BaseAdapter {

		List<String> items;

		public TextListAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(
					R.layout.voice_port_amount_list_item_layout, null);
			TextView tv = (TextView) v.findViewById(R.id.voice_port_amount_list_item_text);
			tv.setText(items.get(position));
			return v;
		}

	}

	/**
	 * Hides the old logo, validates the dial code plus number on a worker thread, then shows the
	 * operator logo and starts the amount-list request unless the status is a network error,
	 * invalid or unsupported.
	 */
	final class ValidateNumberTask extends AsyncTask<Object, Void, Object> {
		ValidationRequest validationrequest;
		String prefix = "";

		@Override
		protected void onPreExecute() {

			// Assumes the session already holds a progress dialog; each task dismisses it before
			// showing its own so only one is visible.
			topUpSession.progressDialog.dismiss();
			topUpSession.progressDialog = ProgressDialog.show(
					VoicePortTopUpActivity.this, "",
					"Validating Phone Number");
			topUpSession.progressDialog.setCancelable(true);

			operatorLogo.setVisibility(View.GONE);

			// Code text "+1" and number "555" are sent as "+1555".
			validationrequest = new ValidationRequest(countryCodeText.getText()
					+ phoneNumberField.getText().toString());

		}

		@Override
		protected void onPostExecute(Object result) {

			topUpSession.progressDialog.dismiss();
			if (selectedOperator.getStatus() == TopUpResult.STATUS_VALID) {
				selectedOperator.applyOperatorList(topUpSession.operatorList);
			}

			// Status is read again after applyOperatorList before the logo is fetched.
			if (selectedOperator.getStatus() == TopUpResult.STATUS_VALID) {
				operatorLogo.setVisibility(View.VISIBLE);

				new OperatorLogoTask(operatorLogo).execute(selectedOperator.getLogoUrl());
			}

			if (selectedOperator.getStatus() == TopUpResult.STATUS_NETWORK_ERROR) {
				Toast.makeText(
						VoicePortTopUpActivity.this,
						"Can not validate your number ! Please Check your Internet Connection.",
						Toast.LENGTH_LONG).show();
				return;
			} else if (selectedOperator.getStatus() == TopUpResult.STATUS_INVALID) {
				phoneNumberField.setError(selectedOperator.getErrorMessage());
				Toast.makeText(VoicePortTopUpActivity.this,
						selectedOperator.getErrorMessage(), Toast.LENGTH_LONG).show();
				return;
			} else if (selectedOperator.getStatus() == TopUpResult.STATUS_UNSUPPORTED) {

				phoneNumberField
						.setError("This operator is not supported for topup");
				Toast.makeText(VoicePortTopUpActivity.this,
						"This operator is not supported for topup",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Any status not handled above reaches this point; AmountListTask checks the status
			// again before sending.
			new AmountListTask().execute("");

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Blocking call; AsyncTask makes this write visible to onPostExecute on the main
			// thread.
			selectedOperator = validationrequest.validate();
			return null;
		}

	}

	/**
	 * Reconnects if needed, then asks for availability with the raw amount, operator id and
	 * service-type id resolved from the current button texts; without a connection it dismisses
	 * the progress dialog and reports on the main thread.
	 */
	final class TopUpAvailabilityTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {

			topUpSession.progressDialog.dismiss();
			topUpSession.progressDialog = ProgressDialog.show(
					VoicePortTopUpActivity.this, "",
					"Checking Topup availability");
			topUpSession.progressDialog.setCancelable(true);

		}

		@Override
		protected Object doInBackground(Object... params) {
			if (!topUpSession.isConnected()) {
				topUpSession.connect();
			}
			if (topUpSession.isConnected()) {

				// Turns the displayed label back into the raw amount, for example "10[USD]" into
				// "10".
				String amount = amountMap.get(amountSelectionButton.getText()
						.toString());

				int operator_position = 0;
				for (CountryItem c : topUpSession.operatorList.operators) {
					if (c.getId() == selectedOperator.getOperatorId()) {
						break;
					} else {
						operator_position++;
					}
				}

				populateServiceTypes();
				// indexOf returns -1 when the button text is not among the names, and the
				// service-type lookup below then throws.
				Log.d("topup_debug",
						"Service type:"
								+ serviceTypes.indexOf(serviceTypeButton
										.getText().toString()));

				// The service-type row and the operator id both use operator_position, as
				// populateServiceTypes does.
				SocketRequests.requestTopUpAvailability(topUpSession.getSocket(), amount,
						topUpSession.operatorList.operators.get(operator_position).getId(),
						topUpSession.operatorList.serviceTypes.get(operator_position)
								.get(serviceTypes.indexOf(serviceTypeButton
										.getText().toString())).getId(),
						TopUpSession.userName, topUpSession.countryList.token
								+ TopUpSession.userName
								+ TopUpSession.userSecret);

			}

			else {

				topUpSession.progressDialog.dismiss();
				handler.post(new AvailabilityConnectionFailedRunnable(this));

			}

			return null;
		}

	}

	/**
	 * Opens the session, logs in and requests the country list; if no connection results it
	 * reports on the main thread and finishes the activity.
	 */
	final class CountryListTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			topUpSession.connect();

			topUpSession.login();

			if (topUpSession.isConnected()) {
				SocketRequests.requestCountryList(topUpSession.getSocket(),
						TopUpSession.userName);

			} else {

				topUpSession.progressDialog.dismiss();
				handler.post(new CountryListConnectionFailedRunnable(this));

				finish();

			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			topUpSession.progressDialog.dismiss();
			// Cancelable, with a cancel listener that receives this task.
			topUpSession.progressDialog = ProgressDialog.show(VoicePortTopUpActivity.this, "",
					getString(R.string.please_wait), false, true,
					new CountryListCancelListener(this));

			topUpSession.progressDialog.setCancelable(true);
		}

	}

	/**
	 * Sends the top-up for the validated operator and number; the amount comes from
	 * topUpSession.topUpCost, not from the amount button.
	 */
	final class TopUpTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {

			topUpSession.progressDialog.dismiss();
			topUpSession.progressDialog = ProgressDialog.show(
					VoicePortTopUpActivity.this, "",
					"Performing topup");
			topUpSession.progressDialog.setCancelable(true);

		}

		@Override
		protected Object doInBackground(Object... params) {
			if (!topUpSession.isConnected()) {
				topUpSession.connect();
			}
			if (topUpSession.isConnected()) {

				// The last argument concatenates the country-list token, user name and user secret
				// fields, the same form used by the availability and amount-list requests.
				SocketRequests.requestTopUp(topUpSession.getSocket(),
						selectedOperator.getOperatorId(),
						selectedOperator.getNumber(), topUpSession.topUpCost.amount,
						TopUpSession.userName,
						topUpSession.countryList.token
								+ TopUpSession.userName
								+ TopUpSession.userSecret);

			}

			else {

				topUpSession.progressDialog.dismiss();
				handler.post(new TopUpConnectionFailedRunnable(this));

			}

			return null;
		}

	}

	/**
	 * Requests amounts only when connected and the selected operator is valid; both failure paths
	 * dismiss the progress dialog and post the same failure runnable.
	 */
	final class AmountListTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {

			topUpSession.progressDialog.dismiss();
			topUpSession.progressDialog = ProgressDialog.show(
					VoicePortTopUpActivity.this, "",
					getString(R.string.please_wait));
			topUpSession.progressDialog.setCancelable(true);

		}

		@Override
		protected Object doInBackground(Object... params) {
			if (!topUpSession.isConnected()) {
				topUpSession.connect();
			}
			if (topUpSession.isConnected() && selectedOperator != null) {

				if(selectedOperator.getStatus() == TopUpResult.STATUS_VALID){
				SocketRequests.requestAmountList(topUpSession.getSocket(),
						selectedOperator.getOperatorId(),
						TopUpSession.userName, topUpSession.countryList.token
								+ TopUpSession.userName
								+ TopUpSession.userSecret);
				
				}

				else {
					topUpSession.progressDialog.dismiss();
					handler.post(new AmountListFailedRunnable(this));
				}
			}

			else {

				topUpSession.progressDialog.dismiss();
				handler.post(new AmountListFailedRunnable(this));

			}

			return null;
		}

	}

	/**
	 * Reconnects if needed and reports the outcome through a runnable posted to the main thread;
	 * on success the progress dialog stays up, since this task dismisses it only on failure.
	 */
	final class ConnectionCheckTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected void onPreExecute() {
			topUpSession.progressDialog.dismiss();
			topUpSession.progressDialog = ProgressDialog.show(
					VoicePortTopUpActivity.this, "",
					getString(R.string.please_wait));
			topUpSession.progressDialog.setCancelable(true);

		}

		@Override
		protected Object doInBackground(Object... params) {
			if (!topUpSession.isConnected()) {
				topUpSession.connect();
			}
			if (topUpSession.isConnected()) {

				handler.post(new ConnectionAvailableRunnable(this));
			}

			else {

				topUpSession.progressDialog.dismiss();
				handler.post(new ConnectionUnavailableRunnable(this));

			}

			return null;
		}

	}

}
