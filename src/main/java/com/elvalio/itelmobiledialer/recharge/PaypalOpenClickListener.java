/*
 * Click handler that opens the billing server's PayPal page inside the app's web view screen,
 * titled "PayPal".
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.about.VoicePortWebViewActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/** Opens the billing server's PayPal payment page in the app's web page screen. */
final class PaypalOpenClickListener implements View.OnClickListener {
    final Activity activity;

    PaypalOpenClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, VoicePortWebViewActivity.class);
        // billingUrl is read at click time and must end with "/" for "paypal.jsp" to join as a
        // path.
        intent.putExtra("web_url", SIPProvider.getConfig().billingUrl + "paypal.jsp");
        intent.putExtra("title", "PayPal");
        activity.startActivity(intent);
    }
}
