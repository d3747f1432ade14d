/*
 * Feeds two group members to the mention picker and filters them with several keywords, checking
 * what remains after each one. A listener records every count the adapter reports, in order, so
 * the test can check the whole sequence of reports at the end. Matching is done on nickname,
 * pinyin or phone.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.melmetec.tchat.message.bean.UserInfors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking a group member to mention: the search box narrows the members by nickname, pinyin or
 * phone and reports how many are left.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGroupMemberAdapterTest {

    /**
     * Builds a member with the given id, display name, pinyin and phone, the fields the filter
     * looks at.
     */
    private static UserInfors member(long id, String name, String pinyin, String phone) {
        UserInfors member = new UserInfors();
        member.setUAId(id);
        member.setgUName(name);
        member.setPinyin(pinyin);
        member.setPhone(phone);
        return member;
    }

    @Test
    public void searchNarrowsMembersAndReportsTheCount() {
        final List<Integer> counts = new ArrayList<Integer>();
        // The listener appends every reported count, so a repeated value shows up twice in the
        // list; the final argument 9 is passed as it stands.
        SelectGroupMemberAdapter adapter = new SelectGroupMemberAdapter(RuntimeEnvironment.getApplication(),
                new ContactSeachrListAdapter.OnCountChangedListener() {
                    @Override
                    public void onCountChanged(int count) {
                        counts.add(count);
                    }
                }, 9);
        ArrayList<UserInfors> members = new ArrayList<UserInfors>();
        members.add(member(11, "王医生", "wangyisheng", "13800000011"));
        members.add(member(12, "李护士", "lihushi", "13800000012"));
        // setData causes the first report, 2, for both members.
        adapter.setData(members);
        assertEquals(2, adapter.getCount());

        // "wang" appears only in the first member's pinyin, wangyisheng.
        adapter.filter(new SpannableStringBuilder("wang"));
        assertEquals(1, adapter.getCount());
        assertEquals(11, ((UserInfors) adapter.getItem(0)).getUAId());

        // "0012" is a substring of 13800000012 only, since the other phone ends in 0011, so member
        // 12 is the one left.
        adapter.filter(new SpannableStringBuilder("0012"));
        assertEquals(12, ((UserInfors) adapter.getItem(0)).getUAId());

        // No name, pinyin or phone of either member contains this character, so nothing is left.
        adapter.filter(new SpannableStringBuilder("张"));
        assertEquals(0, adapter.getCount());

        // An empty keyword lifts the filter and shows both members again.
        adapter.filter(new SpannableStringBuilder(""));
        assertEquals(2, adapter.getCount());
        // The sequence is 2 from setData, then 1, 1, 0 and 2 from the four filters, so a count is
        // reported on every filter call, even when it does not change.
        assertEquals(java.util.Arrays.asList(2, 1, 1, 0, 2), counts);
    }
}
