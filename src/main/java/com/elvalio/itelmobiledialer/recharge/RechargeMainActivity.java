/*
 * Builds the recharge menu screen. After setting its layout, it gives the back_button, voucher and
 * paypal buttons listeners that each hold this activity, so each choice is handled by those
 * listener classes.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.ttl.voiceport.R;

public class RechargeMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_main_activity);
        ImageButton close = (ImageButton) findViewById(R.id.back_button);
        close.setOnClickListener(new MainBackClickListener(this));
        ImageButton voucher = (ImageButton) findViewById(R.id.voucher);
        voucher.setOnClickListener(new VoucherOpenClickListener(this));
        ImageButton paypal = (ImageButton) findViewById(R.id.paypal);
        paypal.setOnClickListener(new PaypalOpenClickListener(this));
    }
}
