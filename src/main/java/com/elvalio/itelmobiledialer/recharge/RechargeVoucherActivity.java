/*
 * Screen for topping up with a voucher card number and serial. onCreate reads the billing URL and
 * stored credentials, registers a local broadcast receiver and posts the current status texts.
 * onClick rejects an empty card number, starts a VoucherRequestTask with both fields and clears
 * them. showMessage and setStatusIcon post Runnables to a Handler created in onCreate, so they
 * need onCreate to have run first.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.dialer.DialerConstants;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.ttl.voiceport.R;

public class RechargeVoucherActivity extends Activity implements View.OnClickListener {

    private SharedPreferences prefs;
    private Handler handler;
    EditText hiddenNumberField;
    EditText serialField;
    private String baseUrl;
    private String username;
    private String password;
    /**
     * Built with the activity at construction, registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new DialpadIntentReceiver(this);

    public final void showMessage(String message) {
        handler.post(new PostStatusRunnable(this, message));
    }

    // Shows the active or inactive status icon
    public final void setStatusIcon(boolean isActive) {
        int stateImage = isActive ? R.drawable.active : R.drawable.inactive;
        handler.post(new PostIconRunnable(this, stateImage));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_by_voucher_card_layout);
        // The API path is appended to the configured billing URL, the same endpoint the balance
        // transfer code uses.
        baseUrl = SIPProvider.getConfig().billingUrl + "api/addFundAPI.jsp?";
        hiddenNumberField = (EditText) findViewById(R.id.hidden_number);
        serialField = (EditText) findViewById(R.id.serial);
        prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // Missing credentials become empty strings and are passed to the request task unchanged.
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        // Must exist before the showMessage calls below, which post through it.
        handler = new Handler();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        showMessage(DialerConstants.statusMessage);
        showMessage(SIPProvider.statusText);
        ImageButton back = (ImageButton) findViewById(R.id.back_button);
        back.setOnClickListener(new VoucherBackClickListener(this));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_button:
                String voucherNum = hiddenNumberField.getText().toString();
                String serial = serialField.getText().toString();
                // Only the card number is required; an empty serial is sent as it is.
                if (voucherNum.length() == 0) {
                    Toast.makeText(this, "Please fill Valid Card Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                VoucherRequestHelper helper = new VoucherRequestHelper(this);
                helper.new VoucherRequestTask(baseUrl, username, password).execute(voucherNum, serial);
                // The fields are cleared right after starting the task, since their values have
                // already been passed to execute.
                hiddenNumberField.setText("");
                serialField.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
