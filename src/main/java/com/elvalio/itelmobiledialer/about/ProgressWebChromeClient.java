/*
 * Shows a "Please wait..." dialog while the web view loads and dismisses it once the reported
 * progress reaches 100.
 */
package com.elvalio.itelmobiledialer.about;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elvalio.itelmobiledialer.topup.TopUpSession;

final class ProgressWebChromeClient extends WebChromeClient {
    final VoicePortWebViewActivity activity;

    ProgressWebChromeClient(VoicePortWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (this.activity.progressDialog == null) {
            // The dialog is kept on the activity, so later progress callbacks reuse it instead of
            // opening another, and is also published in the static
            // TopUpSession.activeProgressDialog.
            TopUpSession.activeProgressDialog = this.activity.progressDialog = ProgressDialog.show(this.activity, "", "Please wait...");
        }
        if (progress == 100 && this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
    }
}
