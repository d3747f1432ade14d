/*
 * Checks custom views one by one, each built on a bare Activity under a plain Application, so the
 * app's own Application class is not used. Each test drives a view the way a user or screen code
 * would, then checks what the listeners heard, the text left, or the indexes reported. Listeners
 * record into local lists or one-element arrays so that the anonymous classes can write to them.
 */
package com.melmetec.tchat.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melmetec.tchat.callback.DialogClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the views the screens stand on: switches that a before-listener may veto, input
 * limits, @ mentions in the chat input, the letter index, the bubble menu, the emoji keys and the
 * title bar's button indexes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRulesTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own resumed
	 * Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void switchTellsEveryListenerFormAndCanBeVetoed() {
		MySlipSwitch sw = new MySlipSwitch(activity);
		sw.setId(42);
		final List<String> heard = new ArrayList<String>();
		// The chat settings implement only onSwitchChanged(boolean); the contact screens onSwitch.
		sw.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitchChanged(boolean isOn) {
				heard.add("changed " + isOn);
			}
		});
		sw.setOnSwitchListenerEx(new MySlipSwitch.SwitchListenerEx() {
			@Override
			public void onSwitchChanged(int sourceId, boolean state) {
				heard.add(sourceId + " " + state);
			}
		});
		// A one-element array lets the anonymous veto read a value that the test flips later.
		final boolean[] allow = { false };
		sw.setOnSwitchBeforeListenerEx(new MySlipSwitch.SwitchBeforeListener() {
			@Override
			public boolean onBeforeSwitch() {
				return allow[0];
			}
		});

		// While the veto returns false, a click leaves the switch off and neither listener is
		// called.
		sw.performClick();
		assertFalse(sw.getSwitchState());
		assertTrue(heard.isEmpty());

		allow[0] = true;
		sw.performClick();
		assertTrue(sw.getSwitchState());
		// An allowed click fires both listener forms, the plain one first. The extended one gets
		// the view id 42 as sourceId.
		assertEquals(Arrays.asList("changed true", "42 true"), heard);

		// setting the state from code tells nobody
		sw.setSwitchState(false);
		assertEquals(2, heard.size());
	}

	@Test
	public void limitedInputCutsAtTheLimitAndSaysSo() {
		LimitedEditext edit = new LimitedEditext(activity);
		final int[] told = { 0 };
		// With a limit of 5, "abc" fits silently. Appending "defg" would make 7 characters, so the
		// text is cut to "abcde" and the listener fires once. Appending "x" to the full field
		// leaves the text as it is but fires the listener again.
		edit.setEditextMaxLength(5);
		edit.setEditextCallback(new LimitedEditext.OnMaxLengthListener() {
			@Override
			public void onMaxLength() {
				told[0]++;
			}
		});
		edit.setText("abc");
		assertEquals(0, told[0]);
		edit.append("defg");
		assertEquals("abcde", edit.getText().toString());
		assertEquals(1, told[0]);
		edit.append("x");
		assertEquals("abcde", edit.getText().toString());
		assertEquals(2, told[0]);
	}

	@Test
	public void typedAtAsksForAMemberAndMentionsComeBackInOrder() {
		ChatEditText edit = new ChatEditText(activity);
		final List<int[]> asked = new ArrayList<int[]>();
		edit.setEditTextActionCallback(new ChatEditText.ActionCallback() {
			@Override
			public void onActionRequested(int type, int start) {
				asked.add(new int[] { type, start });
			}
		});
		// The watcher is installed before any typing, and the appends below go straight to the
		// Editable.
		edit.setTextChangedCallback();
		edit.setText("hi ");
		edit.getText().append("@");
		edit.getText().append(" *");
		edit.getText().append("@");
		// "hi " then "@" puts an @ at index 3, reported as type 1. Appending " *" and "@" gives
		// "hi @ *@", with the second @ at index 6 right after "*", reported as type 2. That
		// matches getActionPrefix(2) being "*@".
		assertEquals(2, asked.size());
		assertArrayEquals(new int[] { 1, 3 }, asked.get(0));
		assertArrayEquals(new int[] { 2, 6 }, asked.get(1));
		// pasting a whole text with @ in it asks nothing
		edit.setText("a@b");
		assertEquals(2, asked.size());

		// Clears the earlier spans; "@Bob " is appended first and "@Ann " is inserted before it
		// afterwards.
		edit.setText("x");
		ChatEditText.ActionBean second = mention(edit, "@Bob ");
		ChatEditText.ActionBean first = new ChatEditText.ActionBean();
		SpannableString s = new SpannableString("@Ann ");
		s.setSpan(first, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit.getText().insert(0, s);
		ChatEditText.ActionBean[] actions = edit.getActions();
		assertEquals(2, actions.length);
		assertTrue(actions[0] == first);
		// getActions returns the spans in text order, not in the order they were added, and
		// compares them by identity.
		assertTrue(actions[1] == second);
		assertEquals("*@", ChatEditText.getActionPrefix(2));
		assertEquals("", ChatEditText.getActionPrefix(0));
	}

	/**
	 * Appends text with a new ActionBean spanning its whole length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
	 * text typed at either edge out of the span. The span is returned so the test can compare by
	 * identity.
	 */
	private static ChatEditText.ActionBean mention(ChatEditText edit, String text) {
		ChatEditText.ActionBean bean = new ChatEditText.ActionBean();
		SpannableString s = new SpannableString(text);
		s.setSpan(bean, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit.getText().append(s);
		return bean;
	}

	@Test
	public void sideBarPicksTheTouchedLetterOnceAndShowsIt() {
		SideBar bar = new SideBar(activity);
		TextView shown = new TextView(activity);
		bar.setTextView(shown);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
			@Override
			public boolean onLetterChanged(String letter) {
				letters.add(letter);
				return true;
			}
		});
		// y 5 and y 8 both fall in the first cell, so the move to 8 reports nothing new. y 15 is
		// in the second cell, "A".
		bar.layout(0, 0, 20, 280);
		// friend index: 28 cells of 10 px, "云" first
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 8, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 15, 0));
		assertEquals(Arrays.asList("云", "A"), letters);
		assertEquals("A", shown.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 15, 0));
		// Lifting the finger hides the letter preview.
		assertEquals(View.INVISIBLE, shown.getVisibility());

		// In the phone index the top cell is "A", and y 265, near the bottom of the 270 px bar,
		// falls on "#". The new DOWN reports "A" even though "A" was the last letter reported.
		bar.showPhoneIndex();
		bar.layout(0, 0, 20, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 265, 0));
		assertEquals(Arrays.asList("云", "A", "A", "#"), letters);
		// outside the bar nothing is picked
		assertEquals(-1, bar.letterIndexAt(300));
	}

	@Test
	public void bubbleMenuOffersRecallOnlyOnRecentMessages() {
		// For type 1, the recent flag adds only item 5. Type 8 keeps items 4 and 6, and type 30
		// keeps only 4.
		assertEquals(Arrays.asList(0, 3, 1, 4, 5, 6), PopupMenuView.itemsFor(1, true));
		assertEquals(Arrays.asList(0, 3, 1, 4, 6), PopupMenuView.itemsFor(1, false));
		// encrypted or unavailable content can only be deleted
		assertEquals(Arrays.asList(4, 6), PopupMenuView.itemsFor(8, true));
		assertEquals(Arrays.asList(4), PopupMenuView.itemsFor(30, true));

		// A menu for type 3 with both flags false. The shown row's third child reports item 4, and
		// clicking it also dismisses the popup.
		PopupMenuView menu = new PopupMenuView(activity, 3, false, false);
		final int[] picked = { -1 };
		menu.setOnMenuClickListener(new PopupMenuView.OnMenuClickListener() {
			@Override
			public void onItemClick(int type) {
				picked[0] = type;
			}
		});
		View anchor = new View(activity);
		activity.setContentView(anchor);
		// The anchor is put in the activity's content first, so the popup has a window to show
		// over.
		menu.show(anchor);
		android.view.ViewGroup row = (android.view.ViewGroup) menu.getContentView();
		assertEquals("转发", ((TextView) row.getChildAt(0)).getText().toString());
		row.getChildAt(2).performClick();
		assertEquals(4, picked[0]);
		assertFalse(menu.isShowing());
	}

	@Test
	public void deleteKeyRemovesAWholeEmoji() {
		EmojiFormatter formatter = new EmojiFormatter(activity);
		// getSmileyLength gives how many characters one delete removes from the end: 2 after a
		// smiley, 1 after an ordinary character, 0 on empty text.
		String smiley = formatter.getSmiley(0).toString();
		assertEquals(2, formatter.getSmileyLength("ab" + smiley));
		assertEquals(1, formatter.getSmileyLength("ab"));
		assertEquals(0, formatter.getSmileyLength(""));
		// Asking for index getCount(), one past the last, yields empty text rather than throwing.
		assertEquals("", formatter.getSmiley(formatter.getCount()).toString());
	}

	@Test
	public void titleBarButtonsReportTheirIndexes() {
		VNewTitleBar bar = new VNewTitleBar(activity);
		final List<Integer> clicked = new ArrayList<Integer>();
		bar.setOnTitleListener(new DialogClickListener() {
			@Override
			public boolean onClick(int index) {
				clicked.add(index);
				return false;
			}
		});
		// Back, add and the title area report 0, 1 and 2 in that order. The title's click target
		// is the title view's parent, not the title text itself.
		bar.findViewById(com.galretro.yunkangservice.R.id.mBack).performClick();
		bar.findViewById(com.galretro.yunkangservice.R.id.mTitleAdd).performClick();
		((View) bar.findViewById(com.galretro.yunkangservice.R.id.mTitle).getParent()).performClick();
		assertEquals(Arrays.asList(0, 1, 2), clicked);
	}

	@Test
	public void aPickedTimeBeforeTheEarliestIsRefused() {
		DateTimePicker picker = new DateTimePicker(activity);
		final List<String> changed = new ArrayList<String>();
		picker.setOnWheelChangedListener(new com.datepicker.wheelview.WheelDateTimePicker.OnWheelChangedListener() {
			@Override
			public void onDateTimeChanged(int style, int year, int month, int day, int hour, int minute) {
				changed.add(style + " " + year + "-" + month + "-" + day + " " + hour + ":" + minute);
			}
		});
		java.util.Calendar start = java.util.Calendar.getInstance();
		start.set(2030, java.util.Calendar.MARCH, 5, 10, 20, 30);
		// show takes a style code, 1001 here, which comes back as the listener's first argument,
		// and the earliest allowed time, 10:20:30 on 5 March 2030.
		picker.show(1001, start.getTimeInMillis());
		assertTrue(picker.isShowing());

		// Months are passed 1-based (3 for March), while Calendar.MARCH is 2. 10:00 is before the
		// earliest time, so the pick is refused: the index is -1 and the selected date is empty.
		picker.pick(2030, 3, 5, 10, 0);
		assertEquals(-1, picker.getCurrentIndex());
		assertEquals("", picker.getSelectedDate());

		// 10:20 is accepted even though the earliest time has 30 seconds, so the comparison holds
		// at minute precision. The selected date carries seconds of 00.
		picker.pick(2030, 3, 5, 10, 20);
		assertEquals(0, picker.getCurrentIndex());
		assertEquals("2030-03-05 10:20:00", picker.getSelectedDate());
		// The listener hears every pick, the refused one included.
		assertEquals(Arrays.asList("1001 2030-3-5 10:0", "1001 2030-3-5 10:20"), changed);
	}

	@Test
	public void qrCardCarriesTheAccount() throws Exception {
		// The account is encoded into a 200×200 bitmap and read back from its ARGB pixels with the
		// ZXing decoder. The test checks that the code is readable, not that the image has any
		// particular look.
		android.graphics.Bitmap qr = QrCodePopupWindow.encode("kx10086", 200);
		int[] pixels = new int[200 * 200];
		qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		com.google.zxing.Result result = new com.google.zxing.MultiFormatReader().decode(
				new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
						new com.google.zxing.RGBLuminanceSource(200, 200, pixels))));
		assertEquals("kx10086", result.getText());
		// no account, no code
		assertEquals(null, QrCodePopupWindow.encode("", 200));
	}
}
