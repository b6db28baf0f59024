/*
 * Click handler that closes the about screen by finishing the VoiceportAboutActivity it was
 * created with.
 */
package com.elvalio.itelmobiledialer.about;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {
    final VoiceportAboutActivity activity;

    AboutBackListener(VoiceportAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
