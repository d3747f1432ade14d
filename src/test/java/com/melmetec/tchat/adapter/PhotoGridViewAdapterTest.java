/*
 * Exercises the photo picker grid adapter by inflating cells through getView and clicking each
 * cell's checkbox, the way a user taps it. The selection lives in the ConfigData singleton rather
 * than in the adapter, so the assertions read it there, and it is cleared after each test.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.galretro.yunkangservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Photo picker grid: ticking photos to send, at most nine, and the newest-first order.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridViewAdapterTest {

    /**
     * Robolectric builds and sets up a real Activity to act as the adapter's context, and the
     * GridView serves as the parent passed to getView.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GridView grid = new GridView(activity);

    @After
    public void clearSelection() {
        // ConfigData is a process-wide singleton, so without this clear the ticks from one test
        // would count toward the nine-photo limit in the next.
        ConfigData.getInstance().clearPhotoSelectCache();
    }

    /**
     * Builds the distinct paths p0 to p(count-1) in order; the assertions look up the selection by
     * these same strings.
     */
    private static ArrayList<String> paths(int count) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            paths.add("/sdcard/DCIM/p" + i + ".jpg");
        }
        return paths;
    }

    /**
     * Passes no convertView, so every tick inflates a fresh cell for that position and clicks its
     * checkbox once, which toggles that photo.
     */
    private void tick(PhotoGridViewAdapter adapter, int position) {
        View cell = adapter.getView(position, null, grid);
        cell.findViewById(R.id.photo_wall_item_cb).performClick();
    }

    @Test
    public void atMostNinePhotosAreTicked() {
        PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(activity, paths(12), null, true, true);
        // Ticks positions 0 to 9: the first nine are accepted and the tenth, p9, is refused
        // because the limit of nine has been reached.
        for (int i = 0; i < 10; i++) {
            tick(adapter, i);
        }
        assertEquals(9, ConfigData.getInstance().getSelectedCount());
        assertFalse(ConfigData.getInstance().getSelectionState("/sdcard/DCIM/p9.jpg"));

        // unticking one makes room again
        tick(adapter, 0);
        // Unticking p0 drops the count to 8, so ticking p9 again is accepted and brings the count
        // back to 9.
        tick(adapter, 9);
        assertEquals(9, ConfigData.getInstance().getSelectedCount());
        assertTrue(ConfigData.getInstance().getSelectionState("/sdcard/DCIM/p9.jpg"));
    }

    @Test
    public void reversedGridTicksThePhotoItShows() {
        PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(activity, paths(5), null, true, true);
        // With five photos reversed, position 0 shows the last path, index 5 - 1 - 0 = 4, so the
        // tick must land on p4 and leave p0 unticked.
        adapter.setReversed(true);
        tick(adapter, 0);
        assertTrue(ConfigData.getInstance().getSelectionState("/sdcard/DCIM/p4.jpg"));
        assertFalse(ConfigData.getInstance().getSelectionState("/sdcard/DCIM/p0.jpg"));
    }
}
