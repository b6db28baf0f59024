package com.elvalio.itelmobiledialer.util;

/**
 * Tells whether one of the app's screens is in the foreground.
 */
public final class ActivityMonitor {
	public static boolean activityVisible;

	private ActivityMonitor() {
	}

	/**
	 * Called from a screen's onResume to mark the app as visible.
	 */
	public static void onActivityResumed() {
		activityVisible = true;
	}
}
