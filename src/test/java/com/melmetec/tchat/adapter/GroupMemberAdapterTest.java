/*
 * Tests the group member grid adapter, which packs members into rows of four cells and adds an
 * "add" cell and, when enabled, a "remove" cell after them. The listener writes each callback as a
 * string into a list held by the test, so checks read events by index in call order. Five members
 * with the remove option give two rows. A tap on the add cell reports a click with id -1. In edit
 * mode a delete badge reports the member in its cell.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.message.group.QueryGroupResult;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Group settings member grid: four members a row, then "add" and (for the creator) "remove";
 * taps reach the screen as onClickUser, delete badges as onDeleteUser.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberAdapterTest {

    /**
     * JUnit makes a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Records "click " or "delete " followed by the member's UAId.
     */
    private final BaseMemberAdapter.MemberActionListener listener = new BaseMemberAdapter.MemberActionListener() {
        @Override
        public void onClickUser(QueryGroupResult.UserInfor info) {
            events.add("click " + info.getUAId());
        }

        @Override
        public void onDeleteUser(QueryGroupResult.UserInfor info) {
            events.add("delete " + info.getUAId());
        }
    };

    @Test
    public void membersFillRowsOfFourAndTapsReachTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        GroupMemberAdapter adapter = new GroupMemberAdapter(activity, listener, listView);
        // The remove cell is enabled before the members are set, so it counts in the cell total.
        adapter.setShowRemoveOption(true);
        ArrayList<QueryGroupResult.UserInfor> members = new ArrayList<QueryGroupResult.UserInfor>();
        for (int i = 1; i <= 5; i++) {
            // Makes members with ids 101 to 105; the last two constructor arguments are 0 in every
            // member.
            members.add(new QueryGroupResult.UserInfor(100 + i, "成员" + i, 0, 0));
        }
        adapter.setUserInfos(members);

        // 5 members + add + remove = 7 cells: two rows
        assertEquals(2, adapter.getCount());
        // Row 1 holds cells 5 to 8: the fifth member, add, remove and one spare slot.
        View secondRow = adapter.getView(1, null, listView);
        assertEquals("成员5", ((TextView) secondRow.findViewById(R.id.itemName1)).getText().toString());
        assertEquals("添加成员", ((TextView) secondRow.findViewById(R.id.itemName2)).getText().toString());
        assertEquals("移除成员", ((TextView) secondRow.findViewById(R.id.itemName3)).getText().toString());
        // The spare slot is INVISIBLE rather than GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, secondRow.findViewById(R.id.itemName4).getVisibility());

        secondRow.findViewById(R.id.layout2).performClick();
        // The add cell reaches onClickUser with an entry whose UAId is -1.
        assertEquals("click -1", events.get(0));

        adapter.setEditMode(true);
        // Row 0 is bound again after edit mode is turned on, so the badges show.
        View firstRow = adapter.getView(0, null, listView);
        // btn_del2 is row 0's second cell, member 102, because member 101 fills the first cell.
        View deleteBadge = firstRow.findViewById(R.id.btn_del2);
        assertEquals(View.VISIBLE, deleteBadge.getVisibility());
        deleteBadge.performClick();
        assertEquals("delete 102", events.get(1));
    }
}
