/*
 * Serves fake device contacts through a test ContentProvider registered under the contacts
 * authority. It then opens ShowDetailsActivityNew with a name and a contact id in its intent. For
 * an id that has numbers, the screen must show the name and the provider's numbers one per line,
 * and the back button must finish it. For an id with no numbers, the numbers view must be empty.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.ttl.voiceport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsActivityNewTest {

	/** Test-only device contacts: contact 7 has two numbers, any other none. */
	public static class Contacts extends ContentProvider {
		/**
		 * Builds the cursor from the caller's own projection. Rows are added only for the phone
		 * URI, a selection starting with the contact-id column and a first argument of "7", so
		 * every other query gets an empty cursor. Each row holds one value, and MatrixCursor
		 * rejects a row whose length differs from the column count, so this works only when
		 * exactly one column is requested.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(Phone.CONTENT_URI) && selection.startsWith(Phone.CONTACT_ID) && args[0].equals("7")) {
				cursor.addRow(new Object[] { "+441234" });
				cursor.addRow(new Object[] { "+15550" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The id goes in as a long extra under "_id". setup drives the activity through create, start
	 * and resume before it is returned.
	 */
	private static ShowDetailsActivityNew open(String name, long id) {
		Intent intent = new Intent().putExtra("name", name).putExtra("_id", id);
		return Robolectric.buildActivity(ShowDetailsActivityNew.class, intent).setup().get();
	}

	private static String text(ShowDetailsActivityNew activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNameAndNumbersAndBackCloses() {
		// Registered before the activity opens, so its queries to the contacts authority reach the
		// test provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShowDetailsActivityNew activity = open("Ada", 7);
		assertEquals("Ada", text(activity, R.id.contact_name));
		// The numbers appear in cursor order, joined by a single newline with no trailing one.
		assertEquals("+441234\n+15550", text(activity, R.id.contact_numbers));
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());

		// Id 8 matches no rows, so the empty cursor must leave the numbers text empty rather than
		// fail.
		ShowDetailsActivityNew none = open("Bob", 8);
		assertEquals("Bob", text(none, R.id.contact_name));
		assertEquals("", text(none, R.id.contact_numbers));
	}
}
