package com.belrevex.utils;

import android.content.Context;

/**
 * A name and phone number shown in an ignore list.
 */
public class ContactEntry {
	private final String name;
	private final String number;

	public ContactEntry(final Context context, final String name, final String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	/** The number as stored. */
	public String getPrimaryNumber() {
		return number;
	}

	/**
	 * The number written for the "00" international prefix: a leading "+" is dropped, so
	 * "+44 20 1234" gives "44 20 1234", which with "00" in front reads "0044 20 1234".
	 */
	public String getSecondaryNumber() {
		if (number.startsWith("+")) {
			return number.substring(1);
		}
		return number;
	}
}
