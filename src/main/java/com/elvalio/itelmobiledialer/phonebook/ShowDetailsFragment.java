/*
 * Shows a contact's name from the "name" argument and all its phone numbers, found by the "_id"
 * argument, one per line.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ttl.voiceport.R;

/** The contact's name and phone numbers, from the arguments name and _id. */
public class ShowDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phonebook_show_details_fragment, container, false);
        // There is no null check, so this fragment must be created with an arguments bundle.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.contact_name)).setText(args.getString("name"));

        StringBuilder numbers = new StringBuilder();
        // The contact id is bound through the "?" placeholder, and try-with-resources closes the
        // cursor even if reading fails.
        try (Cursor cursor = requireContext().getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.NUMBER }, Phone.CONTACT_ID + " = ?",
                new String[] { String.valueOf(args.getLong("_id")) }, null)) {
            // A null cursor, or one with no rows, leaves the numbers text empty.
            while (cursor != null && cursor.moveToNext()) {
                // A newline goes before every number but the first, e.g. "111" and "222" become
                // "111\n222".
                numbers.append(numbers.length() == 0 ? "" : "\n").append(cursor.getString(0));
            }
        }
        ((TextView) view.findViewById(R.id.contact_numbers)).setText(numbers);
        return view;
    }
}
