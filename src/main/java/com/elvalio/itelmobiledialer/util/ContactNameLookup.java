package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/** Looks a phone number up in the device contacts. */
public final class ContactNameLookup {

	private ContactNameLookup() {
	}

	/** The column's value for the contact that has this number, or null when none matches. */
	private static String lookup(Context context, String number, String column) {
		// Null or empty numbers skip the query and give null.
		if (number == null || number.length() == 0) {
			return null;
		}
		// Encoded so characters such as '+', '#' and spaces stay inside one path segment.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
			// When several contacts share the number, the first row wins. A null cursor counts as
			// no match.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public static String getContactName(Context context, String number) {
		return lookup(context, number, PhoneLookup.DISPLAY_NAME);
	}

	/** The contact's id, or 0 when no contact has this number. */
	public static long getContactId(Context context, String number) {
		String id = lookup(context, number, PhoneLookup._ID);
		// 0 means no contact. An id that is not numeric would throw NumberFormatException.
		return id == null ? 0 : Long.parseLong(id);
	}

	public static String getLookupKey(Context context, String number) {
		return lookup(context, number, PhoneLookup.LOOKUP_KEY);
	}
}
