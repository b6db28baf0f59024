package com.elvalio.itelmobiledialer.topup;

/**
 * A country, operator or service type of the top-up server: its id and name, ordered by name.
 */
public final class CountryItem implements Comparable<CountryItem> {
	private final int id;
	private final String name;

	public CountryItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** Reads the "id=name" form the server sends. */
	static CountryItem parse(String text) {
		// With no '=' substring throws, and a non-number id makes parseInt throw. "5=Chad" gives
		// id 5.
		int eq = text.indexOf('=');
		return new CountryItem(Integer.parseInt(text.substring(0, eq)), text.substring(eq + 1));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(CountryItem other) {
		// Case is ignored: "chad" and "Chad" compare as equal.
		return name.compareToIgnoreCase(other.name);
	}
}
