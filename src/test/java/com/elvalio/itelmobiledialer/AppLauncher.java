/*
 * Drives the app end to end under Robolectric against local billing and top-up servers from the
 * stubs package. It signs up through SignupActivity, then builds each launcher activity the
 * package manager lists. It lets each one run for 1.5 seconds and prints its visible text and any
 * open dialog to standard output. It asserts nothing; the output is meant to be read.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.topup.TopUpSession;
import com.ttl.voiceport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.BillingServer;
import stubs.TopUpServer;

/**
 * Starts the app in its host here, Robolectric: signs up with an account of the stand-ins, then
 * builds each launcher activity of the manifest and prints what its screen shows.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		BillingServer billing = TestSupport.startBilling();
		// Port 0 picks a free port; TopUpSession.port is then set to it so the session's
		// connections and number validations reach this server.
		TopUpServer topUp = new TopUpServer(billing.accounts, 0).start();
		TopUpSession.port = topUp.port();
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		((TextView) signup.findViewById(R.id.signup_number)).setText("923001234567");
		((TextView) signup.findViewById(R.id.signup_password)).setText("secret");
		// Signs up with the number and password typed above, against the billing server that
		// startBilling pointed the app at.
		signup.findViewById(R.id.signup_button).performClick();

		// MAIN with LAUNCHER, limited to this package: the activities a home screen would offer.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type).setup().get();
			long settle = System.currentTimeMillis() + 1500;
			// The condition only checks the clock, so idleUntil just runs the main looper every 20
			// ms for 1.5 seconds. This lets posted work, such as broadcasts from network threads,
			// land well inside its ten-second limit.
			TestSupport.idleUntil(() -> System.currentTimeMillis() > settle);
			System.out.println("== " + type.getSimpleName());
			print(activity.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Dismissing the dialog means a later activity that opens none sees this one as not
			// showing, so it is not printed twice.
			if (dialog != null && dialog.isShowing()) {
				System.out.println("  dialog:");
				print(dialog.getWindow().getDecorView());
				dialog.dismiss();
			}
			activity.finish();
		}
		topUp.stop();
		billing.stop();
	}

	private static void print(View view) {
		// A hidden view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews print their text and other views their content description; views with neither
		// print nothing but are still searched.
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		if (text != null && text.length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
