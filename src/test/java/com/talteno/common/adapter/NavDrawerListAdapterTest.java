/*
 * Checks NavDrawerListAdapter on three rows built by hand: a header, a row built with two extra
 * flags, and a plain row. It expects the header disabled and showing its title in R.id.header, the
 * flagged row greyed with a visible PRO label, and the plain row with the label gone, also when
 * getView is given another position's view to reuse.
 */
package com.talteno.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talteno.common.R;
import com.talteno.common.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerListAdapterTest {
    @Test
    public void headersAreDisabledAndProRowsGreyedWithTheirLabel() {
        Context context = RuntimeEnvironment.getApplication();
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(context,
                new ArrayList<>(Arrays.asList(new NavDrawerItem("Remotes", true),
                        new NavDrawerItem("Swipe", R.drawable.ic_swipe, false, true),
                        new NavDrawerItem("Remote", R.drawable.ic_remote))));
        ListView parent = new ListView(context);

        // isEnabled is what keeps a ListView from treating a header row as clickable.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertEquals("Remotes", ((TextView) adapter.getView(0, null, parent)
                .findViewById(R.id.header)).getText().toString());

        View pro = adapter.getView(1, null, parent);
        // Color.GRAY is expected for the title of the second row, whose last constructor flag is
        // true.
        assertEquals(Color.GRAY, ((TextView) pro.findViewById(R.id.title)).getCurrentTextColor());
        TextView proLabel = (TextView) pro.findViewById(R.id.pro);
        assertEquals("PRO", proLabel.getText().toString());
        assertEquals(View.VISIBLE, proLabel.getVisibility());

        View plain = adapter.getView(2, null, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.pro).getVisibility());

        // a row handed back for another position shows that position's item
        View recycled = adapter.getView(2, pro, parent);
        assertEquals("Remote", ((TextView) recycled.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.pro).getVisibility());
        // A row view handed back for the header position must still show the header title.
        assertEquals("Remotes", ((TextView) adapter.getView(0, plain, parent)
                .findViewById(R.id.header)).getText().toString());
    }
}
