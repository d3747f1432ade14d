/*
 * Checks contact search at the matcher level. NameMatcher and PhoneMatcher turn a keyword into a
 * result with a type and a start and end, and HighlightMatchItem holds those results.
 * ContactMatchComparator orders the items, and the highlighting uses the start and end. A last
 * test checks that ContactFilter publishes only the last of several quick searches.
 */
package com.melmetec.tchat.contact.match;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.melmetec.tchat.contact.filter.ContactMatchComparator;
import com.melmetec.tchat.contact.filter.ContactFilter;
import com.melmetec.tchat.contact.filter.AsyncFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contact search: how a keyword matches a name (characters, full pinyin, initials) or a phone, how
 * results are ordered, and that only the latest search is published.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactMatchTest {

    @Test
    public void nameMatchesByCharactersPinyinAndInitials() {
        // The second argument is passed as null as it stands.
        NameMatcher matcher = new NameMatcher("张三丰", null);

        // The start and end are character indexes with the end excluded: 三 sits at index 1 and 丰
        // at 2, so the result is 1 to 3.
        NameMatchResult chars = matcher.match("三丰");
        assertTrue(chars.isMatched());
        assertEquals(NameMatchResult.TYPE_NAME, chars.getType());
        assertEquals(1, chars.getStart());
        assertEquals(3, chars.getEnd());

        // Case is ignored, and the full pinyin zhang + san covers characters 0 and 1, so the end
        // is 2.
        NameMatchResult full = matcher.match("ZhangSan");
        assertTrue(full.isMatched());
        assertEquals(NameMatchResult.TYPE_PINYIN, full.getType());
        assertEquals(0, full.getStart());
        assertEquals(2, full.getEnd());

        // The initials z, s and f cover all three characters, so the end is 3.
        NameMatchResult initials = matcher.match("zsf");
        assertTrue(initials.isMatched());
        assertEquals(NameMatchResult.TYPE_INITIALS, initials.getType());
        assertEquals(3, initials.getEnd());

        // mixed: full syllable, then an initial, then part of the last syllable
        assertTrue(matcher.match("zhangsfe").isMatched());
        // starts in the middle of the name
        assertEquals(1, matcher.match("sanf").getStart());

        // "zx" fails on x, "hangsan" starts inside a syllable, and an empty keyword never matches.
        assertFalse(matcher.match("zx").isMatched());
        assertFalse(matcher.match("hangsan").isMatched());
        assertFalse(matcher.match("").isMatched());
    }

    @Test
    public void phoneMatchesAnyPartOfTheNumber() {
        // In 13800138000 the first "0013" begins at index 3 and covers indexes 3 to 6, so the end
        // is 7.
        PhoneMatcher matcher = new PhoneMatcher("13800138000");
        PhoneMatchResult result = matcher.match("0013");
        assertTrue(result.isMatched());
        assertEquals(3, result.getStart());
        assertEquals(7, result.getEnd());
        assertFalse(matcher.match("999").isMatched());
        // A matcher built on a null number never matches.
        assertFalse(new PhoneMatcher(null).match("1").isMatched());
    }

    @Test
    public void resultsOrderNameBeforePhoneAndCloserMatchesFirst() {
        // Each item carries only one match: a phone match or a name match of one type.
        HighlightMatchItem byPhone = item(null, new PhoneMatcher("15012345678").match("123"));
        HighlightMatchItem byInitials = item(new NameMatcher("李四", null).match("ls"), null);
        HighlightMatchItem byPinyin = item(new NameMatcher("刘三", null).match("liusan"), null);
        HighlightMatchItem byCharsLater = item(new NameMatcher("王小李", null).match("李"), null);
        HighlightMatchItem byCharsFirst = item(new NameMatcher("李雷", null).match("李"), null);

        List<ContactMatchItem> items = new ArrayList<ContactMatchItem>(
                Arrays.asList(byPhone, byInitials, byPinyin, byCharsLater, byCharsFirst));
        Collections.sort(items, new ContactMatchComparator());

        // Character matches come first, with the earlier start before the later (李雷 starts at 0,
        // 王小李 at 2). Full pinyin comes next, then initials, and a phone match comes last.
        assertEquals(Arrays.asList(byCharsFirst, byCharsLater, byPinyin, byInitials, byPhone), items);
    }

    @Test
    public void equalMatchesPutTheShorterNameFirst() {
        // Both items are character matches starting at 0, so only the name length, 3 against 2,
        // decides the order.
        HighlightMatchItem longer = item(new NameMatcher("李雷雷", null).match("李"), null);
        HighlightMatchItem shorter = item(new NameMatcher("李雷", null).match("李"), null);

        List<ContactMatchItem> items = new ArrayList<ContactMatchItem>(Arrays.asList(longer, shorter));
        Collections.sort(items, new ContactMatchComparator());

        assertEquals(Arrays.asList(shorter, longer), items);
    }

    @Test
    public void highlightColoursOnlyTheMatchedPart() {
        HighlightMatchItem item = new HighlightMatchItem();
        // "sf" matches the initials of 三丰, so exactly one span covers characters 1 to 3.
        item.addMatchResult(new NameMatcher("张三丰", null).match("sf"));
        // 0xFFFF0000 is opaque red in ARGB.
        SpannableString name = item.getHighlightedName(0xFFFF0000);
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, name.getSpanStart(spans[0]));
        assertEquals(3, name.getSpanEnd(spans[0]));
        // no phone match: no highlighted phone
        assertNull(item.getHighlightedPhone(0xFFFF0000));
    }

    @Test
    public void onlyTheLatestSearchIsPublished() throws Exception {
        final List<String> published = new ArrayList<String>();
        // Every filtering returns an empty list, and each publish records its keyword, so the list
        // shows which searches reached the screen.
        ContactFilter filter = new ContactFilter(new ContactFilter.FilterCallback() {
            @Override
            public AsyncFilter.FilterResultHolder performFiltering(String keyword) {
                AsyncFilter.FilterResultHolder holder = new AsyncFilter.FilterResultHolder();
                holder.values = new Object[] {new ArrayList<ContactMatchItem>()};
                return holder;
            }

            @Override
            public void publishResults(String keyword, Object token, List<ContactMatchItem> list) {
                published.add(keyword);
            }
        });
        // Three searches are started in quick succession, each replacing the one before.
        filter.filter("z", null);
        filter.filter("zh", null);
        filter.filter("zha", null);
        // After the first publish, the short sleep and the looper idle give any late publish of an
        // earlier keyword time to show up.
        runUntil("the filter's result", () -> !published.isEmpty());
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("zha"), published);
    }

    /**
     * Only the matches that are not null are added to the item.
     */
    private static HighlightMatchItem item(NameMatchResult name, PhoneMatchResult phone) {
        HighlightMatchItem item = new HighlightMatchItem();
        if (name != null) {
            item.setNameMatch(name);
        }
        if (phone != null) {
            item.setPhoneMatch(phone);
        }
        return item;
    }
}
