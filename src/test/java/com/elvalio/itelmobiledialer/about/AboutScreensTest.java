/*
 * Checks the about screen's buttons and the web page screen under Robolectric. The first test
 * expects Contact Us to show its failure toast and start nothing, and FAQ and Terms to start
 * VoicePortWebViewActivity with matching web_url and title extras. It also expects back to finish
 * the screen. The second test feeds progress to the page's WebChromeClient and expects the
 * progress dialog to show at 40 and close at 100.
 */
package com.elvalio.itelmobiledialer.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.topup.TopUpSession;
import com.ttl.voiceport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

	@Test
	public void aboutButtons() {
		VoiceportAboutActivity a = Robolectric.buildActivity(VoiceportAboutActivity.class).setup().get();
		a.findViewById(R.id.about_contact_us).performClick();
		assertEquals("Failed to find contact email", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity removes each intent it returns, so null here means the contact
		// button started nothing, and the next call yields the FAQ intent.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.about_faq).performClick();
		Intent faq = shadowOf(a).getNextStartedActivity();
		assertEquals(VoicePortWebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://help.dialer.example/faqs.html", faq.getStringExtra("web_url"));
		assertEquals("FAQ", faq.getStringExtra("title"));
		a.findViewById(R.id.about_terms).performClick();
		Intent terms = shadowOf(a).getNextStartedActivity();
		assertEquals("http://help.dialer.example/paymentterms.html", terms.getStringExtra("web_url"));
		assertEquals("Terms & Conditions", terms.getStringExtra("title"));
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPageLoadsWithProgressAndCloses() {
		Intent intent = new Intent().putExtra("web_url", "http://help.dialer.example/faqs.html")
				.putExtra("title", "FAQ");
		VoicePortWebViewActivity a = Robolectric.buildActivity(VoicePortWebViewActivity.class, intent).setup().get();
		WebView web = a.findViewById(R.id.voiceport_about_web);
		assertEquals("http://help.dialer.example/faqs.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("FAQ", ((TextView) a.findViewById(R.id.web_view_title)).getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// The web screen's dialog is read from the static TopUpSession field, which is how the
		// test reaches it.
		ProgressDialog dialog = TopUpSession.activeProgressDialog;
		assertTrue(dialog.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(dialog.isShowing());
		a.findViewById(R.id.voice_port_web_view_back_button).performClick();
		assertTrue(a.isFinishing());
	}
}
