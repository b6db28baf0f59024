package com.elvalio.itelmobiledialer.topup;

/**
 * The server's answer on a phone number: the operator serving it and its logo, or why not.
 */
public final class TopUpResult {
	public static final int STATUS_VALID = 0;
	public static final int STATUS_INVALID = 1;
	public static final int STATUS_UNSUPPORTED = 2;
	public static final int STATUS_NETWORK_ERROR = 3;

	private int status;
	private final String number;
	private int operatorId;
	private String logoUrl;
	private String errorMessage;

	TopUpResult(int status, String number) {
		this.status = status;
		this.number = number;
	}

	/** Reads VALID|operatorId|logoUrl or INVALID|text. */
	static TopUpResult parse(String line, String number) {
		// Limit -1 keeps trailing empty fields, so "VALID|5|" yields an empty logo URL instead of
		// failing on f[2].
		String[] f = line.split("\\|", -1);
		// Any first field other than VALID counts as invalid.
		TopUpResult result = new TopUpResult(f[0].equals("VALID") ? STATUS_VALID : STATUS_INVALID, number);
		if (result.status == STATUS_VALID) {
			// A non-numeric id throws NumberFormatException to the caller.
			result.operatorId = Integer.parseInt(f[1]);
			result.logoUrl = f[2];
		} else {
			result.errorMessage = f[1];
		}
		return result;
	}

	public int getStatus() {
		return status;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public String getNumber() {
		return number;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** An operator that the loaded list does not offer makes the number unsupported. */
	public void applyOperatorList(TopUpSession.OperatorList operatorList) {
		for (CountryItem operator : operatorList.operators) {
			if (operator.getId() == operatorId) {
				return;
			}
		}
		status = STATUS_UNSUPPORTED;
	}
}
