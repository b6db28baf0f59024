/*
 * Click handler that finishes the given activity, returning the user to whatever screen sits below
 * it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.view.View;

/** Closes the contact details screen. */
public final class ShowDetailsBackListener implements View.OnClickListener {

    private final Activity activity;

    public ShowDetailsBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
