package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;

public final class TopUpSession {
	public static ProgressDialog progressDialog;
	public static ProgressDialog activeProgressDialog;
	public static String userName;
	public static String userSecret;
}
