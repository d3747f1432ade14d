/*
 * Tests the local-files tab of the expandable file adapter, using two real empty files in the
 * cache directory under one group. Tapping a child row picks its path and a second tap clears it.
 * Each tap fires the selection listener. The delete button on the second row removes that file
 * from disk and its child from the group, while the other file stays. The adapter is built with
 * true and 1 as its last two arguments.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.melmetec.tchat.message.bean.MyLocalFileGroupInfo;
import com.melmetec.tchat.message.bean.MyLocalFileInfo;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * My files, local tab: picking one file to send (tapping it again unpicks it) and deleting a file.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocalFileExpandAdapterTest {

    /**
     * Copies path, name, size and modified time from a real file; the size is 0 because the files
     * are empty.
     */
    private static MyLocalFileInfo fileInfo(File file) {
        MyLocalFileInfo info = new MyLocalFileInfo();
        info.setUrl(file.getPath());
        info.setfName(file.getName());
        info.setfSize(file.length());
        info.setcTime(file.lastModified());
        return info;
    }

    @Test
    public void picksOneFileAndDeletesAFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = activity.getCacheDir();
        File report = new File(dir, "report.pdf");
        File photo = new File(dir, "photo.jpg");
        // Opening and closing a stream creates an empty file, so exists() and deletion act on
        // something real.
        new FileOutputStream(report).close();
        new FileOutputStream(photo).close();

        MyLocalFileGroupInfo group = new MyLocalFileGroupInfo();
        group.setName("一周内");
        ArrayList<MyLocalFileInfo> files = new ArrayList<MyLocalFileInfo>();
        files.add(fileInfo(report));
        files.add(fileInfo(photo));
        group.setFileInfos(files);
        ArrayList<MyLocalFileGroupInfo> groups = new ArrayList<MyLocalFileGroupInfo>();
        groups.add(group);

        // A one-element array lets the anonymous listener count calls, since captured locals must
        // be effectively final.
        final int[] changes = {0};
        ExpandableListView listView = new ExpandableListView(activity);
        MyLocalFileExpandAdapter adapter = new MyLocalFileExpandAdapter(activity, listView, true, 1);
        adapter.setGroupList(groups);
        adapter.setOnSelectionChangeListener(new MyLocalFileExpandAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int tabType) {
                changes[0]++;
            }
        });

        // Group 0, child 0 is the report file; false marks it as not the last child.
        View row = adapter.getChildView(0, 0, false, null, listView);
        row.performClick();
        assertEquals(report.getPath(), adapter.getSelectedFile());
        row.performClick();
        assertNull(adapter.getSelectedFile());
        // Two changes: one for the pick and one for the unpick.
        assertEquals(2, changes[0]);

        // Child 1 is the group's last child, so isLastChild is true here.
        View photoRow = adapter.getChildView(0, 1, true, null, listView);
        photoRow.findViewById(R.id.btn_delete).performClick();
        assertFalse(photo.exists());
        assertTrue(report.exists());
        // The group now holds only the report file.
        assertEquals(1, adapter.getChildrenCount(0));
    }
}
