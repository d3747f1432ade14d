/*
 * Drives one account's chat screen through each message kind and checks that the other account
 * receives it. Each test logs A in and opens A's chat with B, then acts on the chat's panels. The
 * tests that expect delivery then call sentAndReceived, which waits for the sent status, signs A
 * out, destroys A's main screen, logs B in and opens B's chat with A to find the received copy.
 * The server, the two accounts and the current main screen are shared fields. Every chat that
 * chatWith opens goes into one list, which the @After method destroys before the user signs out.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.util.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** The chat's message kinds: A sends B an emoji text, a voice note, a picture and a file; B gets each. */
@RunWith(RobolectricTestRunner.class)
public class ChatKindsTest {

	private AppServer server;
	private AppServer.Account a;
	private AppServer.Account b;
	/**
	 * The main screen of whichever account logged in last; logIn replaces it, so the previous one
	 * must be destroyed first, as sentAndReceived does.
	 */
	private ActivityController<SsMainActivity> main;

	@Before
	public void accounts() throws Exception {
		server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		// The phone is "137" plus eight digits: for a non-negative clock reading the remainder is
		// below 80000000, so the suffix runs from 10000000 to 89999999.
		a = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		b = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		// Both accounts hold a server session before befriending, which posts with each one's
		// session.
		server.login(a);
		server.login(b);
		ChatUsers.befriend(server, a, b);
		// From here on, the app's storage checks see mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void logIn(AppServer.Account account, AppServer.Account friend) throws Exception {
		main = ChatUsers.logIn(server, account, friend);
	}

	/**
	 * Every chat screen that chatWith opens, in order; the last one is the chat opened most
	 * recently, which is B's chat with A after sentAndReceived.
	 */
	private final List<ActivityController<MessageDetailActivity>> chats = new ArrayList<ActivityController<MessageDetailActivity>>();

	private MessageDetailActivity chatWith(AppServer.Account peer) {
		// conversionId is put as a long, so the peer's userId is cast first; isGroup false opens a
		// one-to-one chat.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", (long) peer.userId);
		intent.putExtra("conversName", peer.phone);
		intent.putExtra("isGroup", false);
		// setup runs the screen through create, start and resume, as a launch does, and the 300 ms
		// pass lets its loading settle.
		chats.add(Robolectric.buildActivity(MessageDetailActivity.class, intent).setup());
		Screen.pass(300);
		return chats.get(chats.size() - 1).get();
	}

	/** The chats close, as Android closes them, so that no screen of this test hears a later test's broadcasts. */
	@After
	public void closeChats() throws Exception {
		for (ActivityController<MessageDetailActivity> chat : chats) {
			// Each chat goes through pause, stop and destroy, the order Android uses.
			chat.pause().stop().destroy();
		}
		// the IM's objects are the process's: each test's user signs out within its own application
		ChatUsers.logOut();
	}

	/** The message of the kind that the chat lists as sent (isSend 1) or received (0); null where none is. */
	private static ChatMessage listed(MessageDetailActivity chat, int contentType, int isSend) {
		// Iterates over a copy, so a message that the IM adds to the chat's list meanwhile cannot
		// break the loop; the first match wins.
		for (ChatMessage message : new ArrayList<ChatMessage>(chat.messageList)) {
			if (message.getMessageContentType() == contentType && message.getIsSend() == isSend) {
				return message;
			}
		}
		return null;
	}

	/** A's message of the kind, once the chat shows it as sent (its row has shown); then B logs in and opens the chat with A. */
	private ChatMessage sentAndReceived(final MessageDetailActivity chat, final int contentType, String shown) throws Exception {
		// Status 2 is what the chat shows as sent; the null check comes first because the message
		// may not be listed yet.
		runUntil("the message sent",
				() -> listed(chat, contentType, 1) != null && listed(chat, contentType, 1).getMsgStatus() == 2);
		assertEquals(2, listed(chat, contentType, 1).getMsgStatus());
		// The pass lets the row draw before the screen's description is searched for the row's
		// text.
		Screen.pass(300);
		assertTrue(Screen.describe(chat), Screen.describe(chat).contains(shown));
		// A signs out of the IM before B signs in, because the IM objects belong to the process,
		// not to one user.
		ChatUsers.logOut();
		main.pause().stop().destroy();
		logIn(b, a);
		final String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		// B's messages wait on the IM server while B is offline; a kept count of 0 means every one
		// has been handed to B's client.
		runUntil("the kept messages delivered", () -> MstpServer.get().keptCount(bMstpId) == 0);
		Screen.pass(500);
		// The received copy is the one listed with isSend 0 in B's new chat with A.
		ChatMessage got = listed(chatWith(a), contentType, 0);
		assertTrue(got != null);
		return got;
	}

	/** Taps the item of the chat's tool panel that the tool id names. */
	private static void tool(MessageDetailActivity chat, int toolId) {
		// Opens the tool panel; its grid items carry their tool ids, and the tests use 0 for the
		// picture tool and 5 for the file tool.
		chat.findViewById(R.id.rmore).performClick();
		GridView grid = (GridView) chat.toolView.findViewById(R.id.gv_container);
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getItemIdAtPosition(i) == toolId) {
				grid.performItemClick(null, i, toolId);
				return;
			}
		}
		// Fails naming the id when no grid item has it.
		throw new AssertionError("no tool " + toolId);
	}

	@Test
	public void anEmojiTextFromTheFacePanelReachesThePeer() throws Exception {
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		// Opens the face panel.
		chat.findViewById(R.id.rbqtools).performClick();
		assertEquals(View.VISIBLE, chat.emojiContainer.getVisibility());
		// The first child of the face layout is the grid of the panel's first page.
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.face_layout)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		// Cells 0 and 2 each add an emoji, and the last cell then deletes cell 2's, so only the
		// first cell's emoji remains.
		faces.performItemClick(null, 2, 2);
		// the panel's last cell deletes the whole emoji before the cursor
		faces.performItemClick(null, faces.getCount() - 1, faces.getCount() - 1);
		assertEquals("😀", chat.inputEditText.getText().toString());
		chat.inputEditText.append("你好");
		chat.sendButton.performClick();

		// The sent text appears quoted in the screen's description.
		ChatMessage got = sentAndReceived(chat, 0, "\"😀你好\"");
		assertTrue(got.getMessageContent(), got.getMessageContent().contains("😀你好"));
	}

	@Test
	public void aTextOfEmojiDeletedAgainIsNotSent() throws Exception {
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		chat.findViewById(R.id.rbqtools).performClick();
		GridView faces = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.face_layout)).getChildAt(0);
		faces.performItemClick(null, 5, 5);
		// One emoji added and deleted again leaves the input empty, so sending creates no text
		// message.
		faces.performItemClick(null, faces.getCount() - 1, faces.getCount() - 1);
		chat.sendButton.performClick();
		Screen.pass(300);

		assertEquals("", chat.inputEditText.getText().toString());
		assertEquals(null, listed(chat, 0, 1));
	}

	@Test
	public void aVoiceNoteHeldOnTheRecordButtonReachesThePeer() throws Exception {
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		// Switches the input to voice mode, which shows the record button.
		chat.findViewById(R.id.rly).performClick();
		assertEquals(View.VISIBLE, chat.recordButton.getVisibility());
		long down = SystemClock.uptimeMillis();
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Robolectric's MediaRecorder writes no file: the bytes the microphone would give are put in it
		FileOutputStream voice = new FileOutputStream(chat.recorder.getFilePath());
		// Written while the button is still held, before the release ends the recording.
		voice.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		voice.close();
		// Held 1700 ms, over the one second that a note needs.
		Screen.pass(1700);
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 1700, MotionEvent.ACTION_UP, 10, 10, 0));

		ChatMessage got = sentAndReceived(chat, 2, "VMessageRightLyView");
		// A voice message's content carries a duration field.
		assertTrue(got.getMessageContent(), got.getMessageContent().contains("\"duration\""));
	}

	@Test
	public void aVoiceNoteSlidUpOrUnderASecondIsNotSent() throws Exception {
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		chat.findViewById(R.id.rly).performClick();
		// released 100 px above where it was pressed: cancelled
		long down = SystemClock.uptimeMillis();
		// Pressed at y 200 and released at y 100, so the finger ends 100 px higher.
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
		Screen.pass(1700);
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 1700, MotionEvent.ACTION_UP, 10, 100, 0));
		// held a moment only: too short
		down = SystemClock.uptimeMillis();
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// Held only 200 ms.
		Screen.pass(200);
		chat.recordButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 10, 200, 0));
		Screen.pass(500);

		assertEquals(null, listed(chat, 2, 1));
		// After both attempts the recorder is back to idle and no voice message is listed as sent.
		assertEquals(VoiceRecorder.STATE_IDLE, chat.recordState);
	}

	@Test
	public void aPictureChosenFromTheChatsMenuReachesThePeer() throws Exception {
		pictureSent(false);
	}

	/** A sends B a picture chosen from the chat's menu (burnt after reading where asked); B's chat with A opens. */
	private MessageDetailActivity pictureSent(boolean burn) throws Exception {
		albumWithAPicture();
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		if (burn) {
			// Switches the chat to burn-after-reading mode before the picture is chosen.
			chat.findViewById(R.id.rmodeSwitchtools).performClick();
		}
		tool(chat, 0);
		Screen.pass(500);
		View popup = Screen.popupOver();
		GridView recent = (GridView) popup.findViewById(R.id.mGridView);
		// The pop-up's recent grid lists the album's one picture.
		assertEquals(1, recent.getCount());
		// Clicks the picture's cell to choose it; the two button then sends it.
		recent.getAdapter().getView(0, null, recent).performClick();
		popup.findViewById(R.id.two).performClick();

		sentAndReceived(chat, 1, "VMessageRightStaticImage");
		return chats.get(chats.size() - 1).get();
	}

	/** The phone's album holds one picture, sea.png (40 x 30), in DCIM/Camera. */
	private static void albumWithAPicture() throws Exception {
		// The folder lies in the app's cache directory; the Gallery provider hands its files to
		// MediaStore queries.
		File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
		album.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(album, "sea.png"));
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.setupContentProvider(FileJobsTest.Gallery.class, MediaStore.AUTHORITY);
		// Gallery.folder is static and shared with FileJobsTest, so it is set again each time.
		FileJobsTest.Gallery.folder = album;
	}

	@Test
	public void aPictureSentWithTheAlbumGridsButtonReachesThePeerAndTheChatStays() throws Exception {
		albumWithAPicture();
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		tool(chat, 0);
		Screen.pass(500);
		// nothing chosen in the pop-up: its album row opens the grid, which opens the folder list
		Screen.popupOver().findViewById(R.id.two).performClick();
		Screen.pass(300);
		// The chat starts the grid screen, and the grid starts the folder list.
		final PhotoDirectoryListActivity folders = (PhotoDirectoryListActivity) Screen.next(Screen.next(chat));
		final ListView list = (ListView) folders.findViewById(R.id.select_img_listView);
		// The list shows two rows; row 1 opens the Camera folder's grid.
		runUntil("the folders listed", () -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		PhotoGridViewActivity grid = (PhotoGridViewActivity) Screen.next(folders);
		// Ticks the first picture's check box.
		grid.adapter.getView(0, null, grid.gridView).findViewById(R.id.photo_wall_item_cb).performClick();
		grid.findViewById(R.id.send).performClick();
		Screen.pass(300);

		assertTrue(grid.isFinishing());
		assertFalse(chat.isFinishing());
		// Sending from the grid closes only the grid; the chat and the main screen stay open.
		assertFalse(main.get().isFinishing());
		sentAndReceived(chat, 1, "VMessageRightStaticImage");
	}

	@Test
	public void aReceivedPictureShowsInTheFullScreenViewer() throws Exception {
		MessageDetailActivity chat = pictureSent(false);
		// In B's chat, left_static_img is the received picture.
		chat.findViewById(R.id.left_static_img).performClick();
		final PhotoDetailActivity viewer = (PhotoDetailActivity) Screen.next(chat);
		// The sent picture is 40 wide, so a width of 40 shows that it has been loaded.
		runUntil("the picture shown", () -> shownWidth(viewer) == 40);
		assertEquals(Screen.describe(viewer), 40, shownWidth(viewer));
		// The viewer hides its progress view once the picture is shown.
		assertEquals(View.GONE, viewer.viewPager.findViewById(R.id.rProccess).getVisibility());
	}

	/** The width of the picture that the viewer's page shows; 0 where it shows none. */
	private static int shownWidth(PhotoDetailActivity viewer) {
		android.graphics.drawable.Drawable shown = ((android.widget.ImageView) viewer.viewPager.findViewById(R.id.image)).getDrawable();
		// A null or non-bitmap drawable fails the instanceof check and gives 0.
		return shown instanceof android.graphics.drawable.BitmapDrawable
				? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() : 0;
	}

	@Test
	public void aBurnAfterReadingPictureOpensInItsViewerAndBurnsAfterIt() throws Exception {
		final MessageDetailActivity chat = pictureSent(true);
		chat.findViewById(R.id.left_static_img).performClick();
		final FireImgActivity viewer = (FireImgActivity) Screen.next(chat);
		// ten seconds to look at it, once it has come down
		runUntil("the viewer closed", () -> viewer.isFinishing());
		assertTrue(Screen.describe(viewer), viewer.isFinishing());
		// isFired 3 is the state in which the received message counts as burnt.
		runUntil("the message burnt", () -> listed(chat, 1, 0).getIsFired() == 3);
		assertEquals(3, listed(chat, 1, 0).getIsFired());
	}

	@Test
	public void aFileChosenFromTheChatsMenuReachesThePeer() throws Exception {
		ChatMessage got = fileSent();
		assertTrue(got.getMessageContent(), got.getMessageContent().contains("notes.txt"));
		// B taps the file: it downloads, its row says so, and a second tap opens it
		final MessageDetailActivity bChat = chats.get(chats.size() - 1).get();
		// Scrolls to the top, where the list's header is visible.
		bChat.messageListView.setSelection(0);
		Screen.pass(300);
		final View row = shownFileRow(bChat);
		((android.view.ViewGroup) row).getChildAt(1).performClick();
		final String done = bChat.getString(R.string.download_sucesss);
		runUntil("the done text shown", () -> Screen.describe(bChat).contains(done));
		assertTrue(Screen.describe(bChat), Screen.describe(bChat).contains(done));
		((android.view.ViewGroup) row).getChildAt(1).performClick();
		// The second tap opens the downloaded file through an ACTION_VIEW intent whose path holds
		// the sent bytes.
		Intent open = org.robolectric.Shadows.shadowOf(bChat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("体检报告", new String(java.nio.file.Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
	}

	/** B's chat scrolled past the list's header, the file its top row: the row says when the file has come down. */
	@Test
	public void aFileAtTheTopOfAChatScrolledPastItsHeaderSaysItHasDownloaded() throws Exception {
		fileSent();
		final MessageDetailActivity bChat = chats.get(chats.size() - 1).get();
		// Position 1 puts the list's header off screen, so the file row's index among the visible
		// children differs from its adapter position.
		bChat.messageListView.setSelection(1);
		Screen.pass(300);
		assertEquals(1, bChat.messageListView.getFirstVisiblePosition());
		((android.view.ViewGroup) shownFileRow(bChat)).getChildAt(1).performClick();
		final String done = bChat.getString(R.string.download_sucesss);
		runUntil("the done text shown", () -> Screen.describe(bChat).contains(done));
	}

	/** A sends B a file chosen from the chat's menu; B's chat with A opens. */
	private ChatMessage fileSent() throws Exception {
		logIn(a, b);
		// Written to the user's cache folder, where the files screen's local tab looks.
		File report = new File(CacheFileNames.userCachePath, "notes.txt");
		FileOutputStream out = new FileOutputStream(report);
		out.write("体检报告".getBytes("UTF-8"));
		out.close();
		MessageDetailActivity chat = chatWith(b);
		tool(chat, 5);
		MyFileActivity files = (MyFileActivity) Screen.next(chat);
		files.findViewById(R.id.btn_file_operation_local).performClick();
		// The local tab loads in the background; the test waits until its first group has a child.
		runUntil("the local file listed", () -> {
			ExpandableListView shown = (ExpandableListView) files.findViewById(R.id.list_file_time);
			return shown != null && shown.getExpandableListAdapter() != null
					&& shown.getExpandableListAdapter().getGroupCount() > 0 && shown.getExpandableListAdapter().getChildrenCount(0) > 0;
		});
		ExpandableListView list = (ExpandableListView) files.findViewById(R.id.list_file_time);
		list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
		files.findViewById(R.id.btn_file_operation_send).performClick();
		// Confirms the send in the pop-up.
		Screen.popupOver().findViewById(R.id.rOk).performClick();
		Screen.pass(800);

		// Content type 4 is the file kind, and its sent row is VMessageRightFileView.
		return sentAndReceived(chat, 4, "VMessageRightFileView");
	}

	/** The received file's row that the chat shows. */
	private static View shownFileRow(MessageDetailActivity chat) {
		// Only rows that are drawn are searched, so the file row must be scrolled into view first.
		for (int i = 0; i < chat.messageListView.getChildCount(); i++) {
			View row = chat.messageListView.getChildAt(i).findViewById(R.id.rLeftFileView);
			if (row != null && row.isShown()) {
				return row;
			}
		}
		// Fails with the screen's description when no received file row is shown.
		throw new AssertionError(Screen.describe(chat));
	}
}
