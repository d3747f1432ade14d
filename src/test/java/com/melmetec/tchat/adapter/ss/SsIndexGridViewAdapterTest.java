/*
 * Checks that the home tab service grid shows one tile per service and then a trailing add tile.
 * It also checks that the adapter copies the caller's list and that a recycled service tile is not
 * reused for the add tile.
 */
package com.melmetec.tchat.adapter.ss;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.YkServices;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab service tiles: one tile per service, then an "add" tile at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SsIndexGridViewAdapterTest {

    /**
     * The icon name is derived from the service name, e.g. 预约 gets 预约.png, so each tile has both
     * fields set.
     */
    private static YkServices service(String name) {
        YkServices service = new YkServices();
        service.setSname(name);
        service.setIcon(name + ".png");
        return service;
    }

    @Test
    public void showsEachServiceThenTheAddTile() {
        List<YkServices> services = new ArrayList<YkServices>();
        services.add(service("血压测量"));
        services.add(service("健康咨询"));
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        SsIndexGridViewAdapter adapter = new SsIndexGridViewAdapter(RuntimeEnvironment.getApplication(), services);
        adapter.bindGridView(grid);

        // Two services plus the add tile give 3 items.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, grid);
        assertEquals("血压测量", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        // Position 2 equals the number of services, which makes it the add tile, labelled 添加.
        View add = adapter.getView(2, null, grid);
        assertEquals("添加", ((TextView) add.findViewById(R.id.textView)).getText().toString());

        // the caller's list is copied: a change shows only after updateItems
        services.add(service("预约"));
        // The caller's list now holds three services, but the adapter still reports 3 because it
        // kept its own copy.
        assertEquals(3, adapter.getCount());
        // After updateItems the grid has 3 services plus the add tile, so 4 items.
        adapter.updateItems(services);
        assertEquals(4, adapter.getCount());
        // a recycled service tile is not reused for the add tile
        View addAgain = adapter.getView(3, first, grid);
        assertEquals("添加", ((TextView) addAgain.findViewById(R.id.textView)).getText().toString());
    }
}
