/*
 * Tests the service-tile grid adapter together with the static ManageYKServiceActivity.isEditMode
 * flag that controls the cross on each tile. Three services sorted 0 to 2 are bound and a listener
 * collects removed services. With the flag off, the cross is hidden. With it on, a click on tile
 * 0's cross and a 100 ms looper advance remove that service. The test then checks the listener,
 * the shrunk list and the new sort values.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchats.ManageYKServiceActivity;
import com.galretro.yunkangservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Service management: in edit mode a tile's cross takes the service off the workbench, renumbers
 * the rest and hands the service to the screen (which offers it to add again).
 */
@RunWith(RobolectricTestRunner.class)
public class DragAdapterTest {

    /**
     * The flag is static, so resetting it after each test keeps edit mode from leaking into other
     * tests in the same JVM.
     */
    @After
    public void leaveEditMode() {
        ManageYKServiceActivity.isEditMode = false;
    }

    /**
     * Only name and sort are set; no other field matters to these checks.
     */
    private static YkServices service(String name, int sort) {
        YkServices service = new YkServices();
        service.setSname(name);
        service.setSort(sort);
        return service;
    }

    @Test
    public void crossRemovesTheServiceAndRenumbersTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<YkServices> shown = new ArrayList<YkServices>();
        shown.add(service("A", 0));
        shown.add(service("B", 1));
        shown.add(service("C", 2));
        final List<YkServices> removed = new ArrayList<YkServices>();
        // The later checks read shown directly, so the adapter must change this same list object.
        DragAdapter adapter = new DragAdapter(activity, shown, new ArrayList<YkServices>());
        adapter.setOnServiceRemovedListener(new DragAdapter.OnServiceRemovedListener() {
            @Override
            public void onServiceRemoved(YkServices service) {
                removed.add(service);
            }
        });
        GridView grid = new GridView(activity);

        View tile = adapter.getView(0, null, grid);
        assertEquals(View.GONE, tile.findViewById(R.id.ivCancel).getVisibility());

        ManageYKServiceActivity.isEditMode = true;
        // A fresh getView is needed after setting the flag, since the earlier tile was bound with
        // edit mode off.
        tile = adapter.getView(0, null, grid);
        tile.findViewById(R.id.ivCancel).performClick();
        // Runs the main-looper tasks due within 100 ms, so removal work posted with a short delay
        // finishes before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, removed.size());
        assertEquals("A", removed.get(0).getSname());
        assertEquals(2, shown.size());
        assertEquals("B", shown.get(0).getSname());
        // B moves from sort 1 to 0 and C from 2 to 1: sorts are renumbered to match the new
        // positions.
        assertEquals(0, shown.get(0).getSort());
        assertEquals(1, shown.get(1).getSort());
    }
}
