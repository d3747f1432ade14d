/*
 * Drives the contacts tab adapter through its search box. Each search calls onSearchTextChanged,
 * then waits repeatedly and drains the main looper, because the matching runs on a worker thread
 * and the result is applied on the main thread. The tests check the count and the first item after
 * each keyword, including after the contact list has been replaced.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.widget.ListView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab search: typing narrows the friend list to the names (by characters, pinyin or
 * initials) and phones that match; clearing the box shows everyone again.
 */
@RunWith(RobolectricTestRunner.class)
public class SsContactListAdapterTest {

    /**
     * Builds a contact with only a name and a phone, the two fields search matches against.
     */
    private static ContectMatchModel contact(String name, String phone) {
        ContectMatchModel model = new ContectMatchModel();
        model.setName(name);
        model.setPhone(phone);
        return model;
    }

    /**
     * Gives the worker about one second in total (100 rounds of 10 ms). Each round idles the
     * paused Robolectric main looper, so a result posted in that round is applied; without the
     * idling the adapter would never change.
     */
    private static void search(SsContactListAdapter adapter, String text) throws InterruptedException {
        adapter.onSearchTextChanged(new SpannableStringBuilder(text));
        // the filter runs on a worker thread and publishes on the main thread
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() throws Exception {
        // The context and the argument 1 are passed as they stand; the adapter is given a ListView
        // before any data.
        SsContactListAdapter adapter = new SsContactListAdapter(RuntimeEnvironment.getApplication(), 1);
        adapter.setListView(new ListView(RuntimeEnvironment.getApplication()));
        List<ContectMatchModel> contacts = new ArrayList<ContectMatchModel>();
        contacts.add(contact("张三", "13800000001"));
        contacts.add(contact("李四", "13900000002"));
        contacts.add(contact("赵六", "13700000003"));
        // All three contacts are shown before any search.
        adapter.setContacts(contacts);
        assertEquals(3, adapter.getCount());

        // "zs" matches the initials of 张三 only.
        search(adapter, "zs");
        assertEquals(1, adapter.getCount());
        assertEquals("张三", ((ContectMatchModel) adapter.getItem(0)).getName());

        // "0002" occurs only in 13900000002, so 李四 is the one shown.
        search(adapter, "0002");
        assertEquals(1, adapter.getCount());
        assertEquals("李四", ((ContectMatchModel) adapter.getItem(0)).getName());

        // Clearing the box restores all three contacts.
        search(adapter, "");
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aSearchAfterTheListIsRefreshedFindsTheNewContacts() throws Exception {
        // Checks that a search after setContacts works on the new list rather than on the list
        // seen at the first search.
        SsContactListAdapter adapter = new SsContactListAdapter(RuntimeEnvironment.getApplication(), 1);
        adapter.setListView(new ListView(RuntimeEnvironment.getApplication()));
        List<ContectMatchModel> contacts = new ArrayList<ContectMatchModel>();
        contacts.add(contact("张三", "13800000001"));
        adapter.setContacts(contacts);
        search(adapter, "zs");
        assertEquals(1, adapter.getCount());

        // a friend is added and the list is loaded again
        List<ContectMatchModel> refreshed = new ArrayList<ContectMatchModel>();
        refreshed.add(contact("张三", "13800000001"));
        refreshed.add(contact("王五", "13600000004"));
        // The list is replaced while the earlier "zs" search is still in effect.
        adapter.setContacts(refreshed);
        // "ww" matches the initials of 王五, who exists only in the refreshed list, so finding it
        // proves the new data is searched.
        search(adapter, "ww");
        assertEquals(1, adapter.getCount());
        assertEquals("王五", ((ContectMatchModel) adapter.getItem(0)).getName());
    }
}
