/*
 * Shows a dialog from DialogProvider's default builder on a Robolectric activity and checks its
 * layout. The window is 90 percent of the screen width, with a warning icon, a yellow title, a
 * hidden link and a hidden cancel button. Clicking OK dismisses it, and a null context makes build
 * return null.
 */
package com.elvalio.itelmobiledialer.dialogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ttl.voiceport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogProviderTest {

	@Test
	public void buildsWarningDialogThatOkDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = DialogProvider.builder(activity).build();
		dialog.show();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The expected width is the screen width times 0.9, truncated to int. For example, a
		// 320-pixel screen gives 288.
		assertEquals((int) (width * 0.9), dialog.getWindow().getAttributes().width);
		ImageView icon = dialog.findViewById(R.id.ivDialogIcon);
		// The drawable's shadow reports the resource id it was created from, so the icon resource
		// is compared directly.
		assertEquals(R.drawable.ic_dialog_warning, shadowOf(icon.getDrawable()).getCreatedFromResId());
		TextView title = dialog.findViewById(R.id.tvDialogTitle);
		assertEquals(activity.getColor(R.color.dialogYellow), title.getCurrentTextColor());
		assertEquals(View.GONE, dialog.findViewById(R.id.tvDialogLink).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.bDialogCancel).getVisibility());
		// performClick runs the click listener synchronously, so isShowing can be checked right
		// after it.
		dialog.findViewById(R.id.bDialogOk).performClick();
		assertFalse(dialog.isShowing());

		assertNull(DialogProvider.builder(null).build());
	}
}
