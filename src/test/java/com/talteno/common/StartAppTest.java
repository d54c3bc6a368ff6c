/*
 * Starts MainActivity with the fake IR service installed, prints the drawer row titles and the
 * class of the first screen, then checks there are eight rows and that the screen is a
 * RemoteFragment.
 */
package com.talteno.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.talteno.common.fragment.RemoteFragment;
import com.talteno.common.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host, as a device starts it: `mvn -B test -Dtest=StartAppTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void startsWithTheDrawerAndTheRemoteScreen() {
        // Installed before start so the IR sender is created against this service.
        FakeConsumerIrService.install();
        MainActivity activity = TestApp.start();

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < drawer.getCount(); i++) {
            rows.append(((NavDrawerItem) drawer.getItemAtPosition(i)).getTitle()).append(" | ");
        }
        // frame_container holds the screen that displayView(REMOTE) added in onCreate.
        Object screen = activity.getFragmentManager().findFragmentById(R.id.frame_container);
        System.out.println("Drawer: " + rows + "\nScreen: " + screen.getClass().getSimpleName());

        assertEquals(8, drawer.getCount());
        assertTrue(screen instanceof RemoteFragment);
    }
}
