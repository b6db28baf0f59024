/*
 * Runs the about screen, which has a back button and three actions: contact by email, open the
 * FAQ, or open the terms page in VoicePortWebViewActivity. Each action first checks that its
 * target is set. If the target is null, the action shows a long toast and returns without starting
 * anything.
 */
package com.elvalio.itelmobiledialer.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ttl.voiceport.R;

public class VoiceportAboutActivity
extends Activity {
    /**
     * Starts as null, and while it stays null the contact action only shows the failure toast.
     */
    String contactEmail = null;
    String faqUrl = "http://help.dialer.example/faqs.html";
    String termsUrl = "http://help.dialer.example/paymentterms.html";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.voiceport_about_layout);
        this.findViewById(R.id.back_button).setOnClickListener(new AboutBackListener(this));
    }

    /**
     * These public methods take a single View, the shape that Android's android:onClick layout
     * attribute calls; no listener in this class calls them.
     */
    public void on_contact_us_click(View view) {
        if (this.contactEmail == null) {
            Toast.makeText(this, "Failed to find contact email", Toast.LENGTH_LONG).show();
            return;
        }
        // Builds a mailto URI for the address with a fixed subject, then lets the user pick the
        // mail app through a chooser.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", this.contactEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Dialer Apps");
        this.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    public void on_faq_click(View view) {
        if (this.faqUrl == null) {
            Toast.makeText(this, "Failed to find FAQ Link", Toast.LENGTH_LONG).show();
            return;
        }
        // The extra keys web_url and title must match the keys VoicePortWebViewActivity reads in
        // onCreate, or that screen gets null values.
        Intent intent = new Intent(this, VoicePortWebViewActivity.class);
        intent.putExtra("web_url", this.faqUrl);
        intent.putExtra("title", "FAQ");
        this.startActivity(intent);
    }

    public void on_term_and_condition_click(View view) {
        if (this.termsUrl == null) {
            Toast.makeText(this, "Failed to find Term & Condition Link", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, VoicePortWebViewActivity.class);
        intent.putExtra("web_url", this.termsUrl);
        intent.putExtra("title", "Terms & Conditions");
        this.startActivity(intent);
    }
}
