package com.elvalio.itelmobiledialer.util;

/** Facts about this app. */
public final class AppInfo {

	private AppInfo() {
	}

	/** The authority of the local database's change-notification Uris: the app's package. */
	public static String getAuthority() {
		// A fixed string, so a package rename must change it here as well.
		return "com.ttl.voiceport";
	}
}
