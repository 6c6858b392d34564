/*
 * Opens MainActivity and checks that its list shows five rows titled Gallery 1 to Gallery 5 in
 * order, and that tapping the fourth row starts Gallery94535.
 */
package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsTheFiveGalleriesAndOpensTheTappedOne() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // MainActivity sets the ListView itself as its content view, so the list is the first
        // child of android.R.id.content.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals("Gallery " + (i + 1), list.getItemAtPosition(i));
        }
        // Position 3 is the fourth row, which maps to GALLERIES[3].
        shadowOf(list).performItemClick(3);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery94535.class.getName(), started.getComponent().getClassName());
    }
}
