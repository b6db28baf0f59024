/*
 * Screen for sending part of the user's balance to another number. onCreate selects a country from
 * the SIM country, shows the currency, and creates a BalanceTransferApi with this activity as its
 * BalanceTransferView, plus a non-cancelable progress dialog. The static helpers validateInput,
 * showTransferConfirmation and showProgress take the activity as an argument, and the confirmation
 * dialog passes amount and number to TransferDialogOkListener. The API reports back through
 * onTransferSuccess or onTransferError, which both hide the progress dialog and show the same
 * result dialog; onDestroy cancels pending requests.
 */
package com.elvalio.itelmobiledialer.recharge.balancetransfer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactNameLookup;
import com.elvalio.itelmobiledialer.util.CountryCodes;
import com.elvalio.itelmobiledialer.util.TelephonyInfo;
import com.ttl.voiceport.R;

import java.util.ArrayList;

public class BalanceTransferActivity extends Activity implements BalanceTransferView {
    private Button countryButton;
    /**
     * Shows the dial code of the chosen country and is set from CountryCodes whenever the country
     * changes.
     */
    TextView countryCodeText;
    EditText numberField;
    EditText amountField;
    private TextView currencyText;
    private String simCountryIso;
    ArrayList<String> simCountries;
    String username;
    String password;
    private String billingUrl;
    private SharedPreferences prefs;
    /**
     * Holds this activity as its callback view, so results arrive in onTransferSuccess or
     * onTransferError.
     */
    BalanceTransferApi api;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_balance_transfer_activity);
        prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        billingUrl = SIPProvider.getConfig().billingUrl + "api/addFundAPI.jsp?";
        countryButton = (Button) findViewById(R.id.button_select_country);
        countryCodeText = (TextView) findViewById(R.id.text_country_code);
        numberField = (EditText) findViewById(R.id.numberfield);
        amountField = (EditText) findViewById(R.id.amount);
        currencyText = (TextView) findViewById(R.id.currencyView);
        countryButton.setOnClickListener(new OpenCountryListener(this));
        ImageButton close = (ImageButton) findViewById(R.id.back_button);
        close.setOnClickListener(new BalanceTransferCloseListener(this));
        ImageButton send = (ImageButton) findViewById(R.id.send);
        send.setOnClickListener(new BalanceTransferConfirmListener(this));
        // Falls back to EUR when the provider has no currency set.
        String currency = SIPProvider.currency == null ? "EUR" : SIPProvider.currency;
        currencyText.setText(currency);
        // Any failure while reading the SIM lands in the catch, which picks the same default
        // country as an empty ISO.
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            simCountryIso = manager.getSimCountryIso();
            TelephonyInfo info = TelephonyInfo.getInstance(this);
            simCountries = info.getSimCountries();
            // With no SIM country, the picker defaults to the CountryCodes entry whose code is
            // "92". Otherwise the SIM ISO picks the entry, and an unknown ISO (index -1) leaves
            // the button text unchanged.
            if(simCountryIso == null || simCountryIso.length() == 0) {
                int index = CountryCodes.indexOfCode("92");
                if(index != -1) {
                    countryButton.setText(CountryCodes.countryNames[index]);
                    countryCodeText.setText(CountryCodes.countryCodes[index]);
                }
            }else {
                int index = CountryCodes.indexOfIso(simCountryIso);
                if(index != -1) {
                    countryButton.setText(CountryCodes.countryNames[index]);
                    countryCodeText.setText(CountryCodes.countryCodes[index]);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            int index = CountryCodes.indexOfCode("92");
            if(index != -1) {
                countryButton.setText(CountryCodes.countryNames[index]);
                countryCodeText.setText(CountryCodes.countryCodes[index]);
            }
        }
        // The activity is passed twice: once as the result view and once as the Context for the
        // request queue and preferences.
        api = new BalanceTransferApi(this, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cannot be cancelled by the user while a request runs; dismissProgress hides it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one OpenCountryListener uses to open the country list. The
        // chosen name comes back in the CountryName extra and is mapped to its display name and
        // code.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            String res = data.getStringExtra("CountryName");
            int index = CountryCodes.indexOfName(res);
            countryButton.setText(CountryCodes.countryNames[index]);
            countryCodeText.setText(CountryCodes.countryCodes[index]);
        }
    }
    private void dismissProgress() {
        // Skipped once the activity is finishing, since a reply may arrive after the user has
        // left.
        if(!isFinishing() && progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Shows any result text, success or failure, in one dialog whose button closes it through
     * TransferDialogCancelListener.
     */
    private void showSuccessDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.package_purchase_successful_dialog, null);
        dialog.setContentView(view);
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText(message);
        ImageButton confirm = (ImageButton)view.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new TransferDialogCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public final void onTransferError(String message) {
        dismissProgress();
        showSuccessDialog(message);
    }
    @Override
    public final void onTransferSuccess() {
        dismissProgress();
        showSuccessDialog("Balance Transfer Successful!");
        // Inputs are cleared only on success, so after an error the user can send again without
        // retyping.
        numberField.setText("");
        amountField.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged DATA, so no Volley callback reaches this activity after it
        // is destroyed.
        api.cancelRequests();
    }

    static boolean validateInput(BalanceTransferActivity activity) {
        // Whitespace-only input counts as empty because of trim.
        if(activity.numberField.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, "Please enter valid number!", Toast.LENGTH_LONG).show();
            return false;
        }
        if(activity.amountField.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, "Please enter valid amount!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Asks the user to confirm sending the amount to the number, showing the contact name if known
    static void showTransferConfirmation(BalanceTransferActivity activity, String amount, String number) {
        try {
            String currency;
            if(SIPProvider.currency == null) {
                currency = "EUR";
            }else {
                currency = SIPProvider.currency;
            }
            // Non-digits are stripped before the contact lookup, so "+1 555-0100" is looked up as
            // "15550100". When no name is found, the dialog shows the number as typed.
            String contactName = ContactNameLookup.getContactName(activity, number.replaceAll("\\D", ""));
            String recipient = contactName == null || contactName.length() == 0 ? number : contactName;
            // With amount 5, a balance of 20 and no currency, the text reads "You are transferring
            // 5 EUR from current balance of 20 EUR to", with the recipient shown on its own line.
            String message = "You are transferring " + amount + " " + currency + " from current balance of "
                    + SIPProvider.balance + " " + currency + " to";
            Dialog dialog = new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.balance_transfer_confirmation_dialog, null);
            dialog.setContentView(view);
            TextView messageText = (TextView) view.findViewById(R.id.message);
            messageText.setText(message);
            TextView recipientText = (TextView) view.findViewById(R.id.recipient_name);
            recipientText.setText(recipient);
            ImageButton confirm = (ImageButton) view.findViewById(R.id.confirm_button);
            // The OK listener gets the number as typed, not the stripped digits.
            confirm.setOnClickListener(new TransferDialogOkListener(activity, amount, number, dialog));
            dialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showProgress(BalanceTransferActivity activity) {
        // isShowing stops repeated calls from showing the dialog twice, and isFinishing keeps it
        // off a closing activity.
        if(!activity.isFinishing() && !activity.progressDialog.isShowing()) activity.progressDialog.show();
    }
}
