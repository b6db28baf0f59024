/*
 * Turns one table of country rows into four parallel arrays in a static initializer, so index i
 * names the same country in each array. Each lookup method does a linear, case-insensitive search
 * of one column and returns the first matching index, or -1. Callers then use that index to read
 * the other arrays. Canada and United States share the dial code "1", so indexOfCode("1") always
 * returns Canada's row, the earlier one.
 */
package com.elvalio.itelmobiledialer.util;

/** The country table: names, ISO codes and dial codes, in parallel arrays. */
public final class CountryCodes {

	/**
	 * Each row is name, ISO code and bare dial code, sorted by name; that row order is the index
	 * of every public array.
	 */
	private static final String[][] COUNTRIES = {
			{ "Afghanistan", "AF", "93" }, { "Australia", "AU", "61" },
			{ "Bahrain", "BH", "973" }, { "Bangladesh", "BD", "880" },
			{ "Belgium", "BE", "32" }, { "Brazil", "BR", "55" },
			{ "Canada", "CA", "1" }, { "China", "CN", "86" },
			{ "Denmark", "DK", "45" }, { "Egypt", "EG", "20" },
			{ "France", "FR", "33" }, { "Germany", "DE", "49" },
			{ "Ghana", "GH", "233" }, { "Greece", "GR", "30" },
			{ "India", "IN", "91" }, { "Indonesia", "ID", "62" },
			{ "Iran", "IR", "98" }, { "Iraq", "IQ", "964" },
			{ "Ireland", "IE", "353" }, { "Italy", "IT", "39" },
			{ "Japan", "JP", "81" }, { "Jordan", "JO", "962" },
			{ "Kenya", "KE", "254" }, { "Kuwait", "KW", "965" },
			{ "Malaysia", "MY", "60" }, { "Mexico", "MX", "52" },
			{ "Morocco", "MA", "212" }, { "Nepal", "NP", "977" },
			{ "Netherlands", "NL", "31" }, { "Nigeria", "NG", "234" },
			{ "Norway", "NO", "47" }, { "Oman", "OM", "968" },
			{ "Pakistan", "PK", "92" }, { "Philippines", "PH", "63" },
			{ "Poland", "PL", "48" }, { "Portugal", "PT", "351" },
			{ "Qatar", "QA", "974" }, { "Russia", "RU", "7" },
			{ "Saudi Arabia", "SA", "966" }, { "Singapore", "SG", "65" },
			{ "South Africa", "ZA", "27" }, { "Spain", "ES", "34" },
			{ "Sri Lanka", "LK", "94" }, { "Sweden", "SE", "46" },
			{ "Switzerland", "CH", "41" }, { "Thailand", "TH", "66" },
			{ "Turkey", "TR", "90" }, { "United Arab Emirates", "AE", "971" },
			{ "United Kingdom", "GB", "44" }, { "United States", "US", "1" },
			{ "Vietnam", "VN", "84" } };

	public static final String[] countryNames = new String[COUNTRIES.length];
	public static final String[] isoCodes = new String[COUNTRIES.length];
	/** Bare dial codes, such as "92". */
	public static final String[] codes = new String[COUNTRIES.length];
	/** Dial codes as shown, such as "+92". */
	public static final String[] countryCodes = new String[COUNTRIES.length];

	static {
		for (int i = 0; i < COUNTRIES.length; i++) {
			countryNames[i] = COUNTRIES[i][0];
			isoCodes[i] = COUNTRIES[i][1];
			codes[i] = COUNTRIES[i][2];
			// Only the shown form gets the plus, so Germany's row gives "49" in codes and "+49" in
			// countryCodes.
			countryCodes[i] = "+" + COUNTRIES[i][2];
		}
	}

	private CountryCodes() {
	}

	private static int indexOf(String[] column, String value) {
		for (int i = 0; i < column.length; i++) {
			// equalsIgnoreCase makes "pk" match "PK", and a null value matches nothing, which
			// gives -1.
			if (column[i].equalsIgnoreCase(value)) {
				return i;
			}
		}
		return -1;
	}

	/** The first row with this bare dial code, or -1. */
	public static int indexOfCode(String code) {
		return indexOf(codes, code);
	}

	public static int indexOfIso(String iso) {
		return indexOf(isoCodes, iso);
	}

	public static int indexOfName(String name) {
		return indexOf(countryNames, name);
	}

	/**
	 * Runs the same search as indexOfName, on the full country name.
	 */
	public static int indexOfCountry(String name) {
		return indexOfName(name);
	}
}
