/*
 * Builds the launcher list from the title resources. On a tap, it starts the gallery screen at the
 * same index of GALLERIES, so the two arrays are read side by side. The titles are resolved once
 * in onCreate, and the ListView alone is the content view, with no layout resource.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by list position: entry i must match TITLES[i], so a new gallery goes into the same
     * slot of both arrays.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery94532.class, Gallery94533.class, Gallery94534.class, Gallery94535.class, Gallery94536.class
    };
    private static final int[] TITLES = {
            R.string.Gallery94532_activity_title, R.string.Gallery94533_activity_title,
            R.string.Gallery94534_activity_title, R.string.Gallery94535_activity_title,
            R.string.Gallery94536_activity_title
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ArrayAdapter shows text, not resource ids, so each title is resolved here. The row count
        // follows TITLES, so GALLERIES must be at least as long for every row to be tappable.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index; for example, tapping the fourth row (3) opens Gallery94535.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }
}
