/*
 * Hosts a ShowDetailsFragment for one contact. It copies the "name" and "_id" extras from the
 * launching Intent into the fragment's arguments, places the fragment into fragment_container, and
 * attaches a ShowDetailsBackListener to the back button.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ttl.voiceport.R;

public class ShowDetailsActivityNew extends AppCompatActivity {

    private String contactName;
    private long recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebook_show_details_activity_new);
        Intent intent = getIntent();
        contactName = intent.getStringExtra("name");
        // A missing "_id" extra becomes -1 and is passed on to the fragment unchanged.
        recordId = intent.getLongExtra("_id", -1);

        Bundle bundle = new Bundle();
        bundle.putString("name", contactName);
        bundle.putLong("_id", recordId);

        ShowDetailsFragment showDetailsFragment = new ShowDetailsFragment();
        showDetailsFragment.setArguments(bundle);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, means a recreated activity swaps out any fragment restored
        // into the container instead of stacking a second one on top.
        tx.replace(R.id.fragment_container, showDetailsFragment);
        tx.commit();

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new ShowDetailsBackListener(this));
    }
}
