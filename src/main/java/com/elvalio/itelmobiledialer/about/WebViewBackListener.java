/*
 * Click handler for the web page's back button; it finishes the VoicePortWebViewActivity it holds
 * and leaves the page.
 */
package com.elvalio.itelmobiledialer.about;

import android.view.View;

final class WebViewBackListener implements View.OnClickListener {
    final VoicePortWebViewActivity activity;

    WebViewBackListener(VoicePortWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
