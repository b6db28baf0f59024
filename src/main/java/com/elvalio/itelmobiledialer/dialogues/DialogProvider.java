/*
 * Builds a styled modal Dialog for an Activity from the airtel_ok_dialog_layout layout. A caller
 * gets a DialogBuilder from builder(). build() then reads the builder's fields to pick an icon and
 * a title colour from the DialogType, fill in the title, message and an underlined link, and wire
 * up the ok, cancel and link views. build() returns the dialog without showing it, so the caller
 * must call show() itself. A null activity yields null instead of a dialog.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ttl.voiceport.R;

public final class DialogProvider {

    public enum DialogType {
        ERROR, WARNING, GREEN
    }

    /**
     * This is the only way to obtain a builder, because its constructor is private. The activity
     * supplies the context, resources and screen width that build() uses.
     */
    public static DialogBuilder builder(Activity activity){
        return new DialogBuilder(activity);
    }

    public static final class DialogBuilder {

        private DialogBuilder(Activity activity){
            this.activity = activity;
        }

        /**
         * The defaults below give a WARNING-style dialog with the title shown, cancelable both by
         * back press and by touching outside, and no cancel button.
         */
        Activity activity;
        Dialog dialog = null;
        /**
         * Title and message default to empty strings, so an untouched builder shows empty text
         * views rather than hiding them.
         */
        String title = "", message = "";
        String linkText = null;

        View.OnClickListener linkClickListener = null;
        View.OnClickListener okClickListener = null;
        View.OnClickListener cancelClickListener = null;

        DialogInterface.OnCancelListener dismissListener = null;
        /**
         * An empty okText or cancelText keeps whatever label the layout itself defines, because
         * build() only overrides non-empty values.
         */
        String okText = "";
        String cancelText = "";
        DialogType type = DialogType.WARNING;

        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean showTitle = true;

        public Dialog build() {
            // Without an activity there is no context to create the dialog from, so null is
            // returned and callers must check for it.
            if (activity == null) {
                return null;
            }

            Dialog dialog = new Dialog(activity);
            // The title feature has to be requested before setContentView, because window features
            // cannot be changed once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.airtel_ok_dialog_layout);

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            Window dialogWindow = dialog.getWindow();

            // The width is 90% of the screen width in pixels: a 1080 px wide display gives (int)
            // (1080 * 0.9) = 972 px. The height wraps the content.
            double factor = 0.9;
            dialogWindow.setLayout((int) (width * factor), WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            ImageView imageView = dialog.findViewById(R.id.ivDialogIcon);
            TextView title = dialog.findViewById(R.id.tvDialogTitle);
            TextView message = dialog.findViewById(R.id.tvDialogMessage);
            TextView link = dialog.findViewById(R.id.tvDialogLink);
            Button okButton = dialog.findViewById(R.id.bDialogOk);
            Button cancelButton = dialog.findViewById(R.id.bDialogCancel);

            if (!TextUtils.isEmpty(okText)) {
                okButton.setText(okText);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }

            // Each type sets both the icon and the title colour. A null type matches none of the
            // comparisons and reaches the branch that clears the icon.
            if (type == DialogType.WARNING) {
                imageView.setImageResource(R.drawable.ic_dialog_warning);
                title.setTextColor(ContextCompat.getColor(activity, R.color.dialogYellow));
            } else if (type == DialogType.ERROR) {
                imageView.setImageResource(R.drawable.ic_dialog_not_allowed);
                title.setTextColor(ContextCompat.getColor(activity, R.color.appRed));
            } else if (type == DialogType.GREEN) {
                imageView.setImageResource(R.drawable.ic_dialog_success);
                title.setTextColor(ContextCompat.getColor(activity, R.color.appGreen));
            } else {
                imageView.setImageResource(0);
            }
            title.setText(this.title);
            message.setText(this.message);
            // A link made only of whitespace counts as absent: "  " trims to "", so the link view
            // is hidden.
            if (linkText != null && !linkText.trim().equals("")) {
                SpannableString spanString = new SpannableString(linkText);
                // The underline spans the whole text, from index 0 to linkText.length().
                spanString.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                link.setText(spanString);
            } else {
                link.setVisibility(View.GONE);
            }

            if (linkClickListener != null) {
                link.setOnClickListener(linkClickListener);
            }

            // With no ok listener, the ok button gets a DialogDismissListener bound to this
            // dialog, so it always has a click handler.
            if (okClickListener == null) {
                okButton.setOnClickListener(new DialogDismissListener(dialog));
            } else {
                okButton.setOnClickListener(okClickListener);
            }

            // The cancel button is shown only when a cancel listener is set; setting cancelText
            // alone does not make it visible.
            if (cancelClickListener == null) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(cancelClickListener);
            }

            // dismissListener is registered as an OnCancelListener. It therefore runs when the
            // dialog is cancelled (back press or outside touch, as the cancelable flags allow),
            // not when the dialog is dismissed from code.
            if (dismissListener != null) {
                dialog.setOnCancelListener(dismissListener);
            }

            // A hidden title has still had its text and colour set above; only its visibility
            // changes.
            if (!showTitle) {
                title.setVisibility(View.GONE);
            }

            return dialog;
        }
    }
}
