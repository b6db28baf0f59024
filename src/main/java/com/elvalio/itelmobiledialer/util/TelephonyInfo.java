package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** The device's SIM cards, one entry for each active subscription. */
public final class TelephonyInfo {

	private final Context context;

	private TelephonyInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static TelephonyInfo getInstance(Context context) {
		// Builds a new object on every call; no state is shared between calls.
		return new TelephonyInfo(context);
	}

	/** The ISO country codes of the SIM cards, such as "pk"; empty when there is no SIM. */
	public ArrayList<String> getSimCountries() {
		ArrayList<String> countries = new ArrayList<>();
		// SubscriptionManager needs API 22. Older devices go straight to the single-SIM fallback
		// below.
		if (Build.VERSION.SDK_INT >= 22) {
			try {
				List<SubscriptionInfo> infos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
				if (infos != null) {
					for (SubscriptionInfo info : infos) {
						// Codes come back lowercase, such as "pk"; CountryCodes matches them
						// case-insensitively.
						countries.add(info.getCountryIso());
					}
				}
			} catch (SecurityException e) {
				// without READ_PHONE_STATE only the default SIM is known
			}
		}
		// Reached when no subscription was listed, the permission was missing, or the API is below
		// 22.
		if (countries.isEmpty()) {
			String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
			// An empty ISO adds nothing, so the list can end up empty.
			if (iso != null && iso.length() != 0) {
				countries.add(iso);
			}
		}
		return countries;
	}
}
