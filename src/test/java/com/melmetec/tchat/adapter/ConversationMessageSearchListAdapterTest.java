/*
 * Robolectric tests drive the chat-record search adapter from a plain Activity and a ListView,
 * then read its row count, view type and the colour spans in a bound row. The first test gives
 * five results to the "type_morerecord" page and expects them cut down. It then passes the same
 * list as "type_delrecord" and expects every result. The second test sends an avatar callback
 * before any search and drains the main looper before reading the count. Each test calls
 * unregisterCache only after its assertions.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Chat record search: the first page shows three results and a "more" row; the full page shows
 * all; the keyword is coloured in each result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationMessageSearchListAdapterTest {

    /**
     * Builds one P2P result whose time is the current milliseconds as a string, so no row depends
     * on a fixed date.
     */
    private static SearchResultBean result(long conversId, String title, String content) {
        SearchResultBean bean = new SearchResultBean();
        bean.conversId = conversId;
        bean.title = title;
        bean.content = content;
        bean.time = String.valueOf(System.currentTimeMillis());
        bean.type = ChatMessageForNetwork.MSG_TYPE_P2P;
        return bean;
    }

    @Test
    public void firstPageShowsThreeAndMoreThenAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SearchResultBean> results = new ArrayList<SearchResultBean>();
        // Makes ids 100 to 104, each content ending in its index; the keyword sits after four
        // characters, at offset 4.
        for (int i = 0; i < 5; i++) {
            results.add(result(100 + i, "联系人" + i, "明天上午复诊" + i));
        }
        ConversationMessageSearchListAdapter adapter = new ConversationMessageSearchListAdapter(activity,
                "type_morerecord", "复诊");
        ListView listView = new ListView(activity);
        adapter.setListView(listView);
        adapter.setResults(results, "type_morerecord", "复诊");

        // Five results give 4 rows on this page: three results and the "more" row.
        assertEquals(4, adapter.getCount());
        // Position 3 is the fourth row, the "more" row; the test pins its view type at 0.
        assertEquals(0, adapter.getItemViewType(3));
        View row = adapter.getView(0, null, listView);
        CharSequence content = ((TextView) row.findViewById(R.id.tv_content)).getText();
        ForegroundColorSpan[] spans = ((Spanned) content).getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 4, where the keyword follows the four leading characters of
        // "明天上午复诊0".
        assertEquals(4, ((Spanned) content).getSpanStart(spans[0]));

        // Rebinding the same list with "type_delrecord" lifts the cap, so the count equals the
        // list size.
        adapter.setResults(results, "type_delrecord", "复诊");
        assertEquals(5, adapter.getCount());
        adapter.unregisterCache();
    }

    @Test
    public void anAvatarArrivingBeforeTheResultsLeavesTheListEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationMessageSearchListAdapter adapter = new ConversationMessageSearchListAdapter(activity,
                "type_morerecord", "复诊");
        adapter.setListView(new ListView(activity));

        // a contact's avatar finishes downloading while nothing has been searched yet
        adapter.onIconDownloaded(new DownLoadUserIconRequest(100, 1), "", 1);
        // idle() runs any tasks the callback posted to the main looper, so the count is read after
        // that work.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, adapter.getCount());
        adapter.unregisterCache();
    }
}
