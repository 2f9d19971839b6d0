/*
 * Looks up the launcher's activity class through the package manager, starts it under Robolectric,
 * and prints each row of its myListView to standard output; the test asserts nothing.
 */
package com.sybevan.alevelmaths3;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does, on Robolectric, and prints the rows of its first screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sybevan.alevelmaths3");
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ListView rows = Robolectric.buildActivity(start, launch).setup().get().findViewById(R.id.myListView);
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(rows.getItemAtPosition(i));
        }
    }
}
