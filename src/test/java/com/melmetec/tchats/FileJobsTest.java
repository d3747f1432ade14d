/*
 * Tests the files and photos screens on their own, each signing in against its own server where it
 * needs one. signIn writes the session that a login leaves, starts the IM service and a main
 * screen, and waits for the IM to bind. Collecting, deleting and downloading files are checked
 * against the server's records, and sending is checked through the broadcasts the screens send.
 * Gallery stands in for MediaStore by listing one folder, and picture writes the small PNGs these
 * tests use. The @After method signs the user out of the process-wide IM after every test.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.user.CollectFileRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import host.Screen;
import server.AppServer;
import server.FileRoutes;
import server.MstpServer;

/** Files and photos: the collected files' cloud tab, burn-after-reading pictures, the full-screen pager. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	@Test
	public void aCollectedFileIsInTheCloudTab() throws Exception {
		AppServer server = AppServer.start();
		// Each test uses its own phone number, so its account is new.
		AppServer.Account me = signIn(server, "13700000131");
		collect(server, me);

		MyFileActivity files = (MyFileActivity) Screen.start(
				new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class));
		ExpandableListView cloud = cloudTab(files);
		// Expanding the first group draws the file's row, so its name shows in the screen's
		// description.
		cloud.expandGroup(0);
		Screen.pass(200);
		assertTrue(Screen.describe(files), Screen.describe(files).contains("report.pdf"));
	}

	/** As the chat's long-press menu collects a received file. */
	private static void collect(AppServer server, AppServer.Account me) throws Exception {
		CollectFileRequest.FileInfo file = new CollectFileRequest.FileInfo();
		// The URL points at the test server's file route; the name is what the cloud tab shows.
		file.setUrl(server.url() + "/HealthFileSys/report.pdf");
		file.setfName("report.pdf");
		file.setfSize(2048);
		file.setfType(1);
		FavoriteController.getInstance().collectFile(UserSession.getInstance().getUserId(), file);
		// The collect request runs in the background; the test waits until the server has a list
		// for this user, then expects exactly one file in it.
		runUntil("the file collected on the server", () -> FileRoutes.COLLECTED.get(me.userId) != null);
		assertEquals(1, FileRoutes.COLLECTED.get(me.userId).size());
	}

	/** The files screen's cloud tab, once its list (grouped by time) has loaded. */
	private static ExpandableListView cloudTab(MyFileActivity files) throws Exception {
		// Switches to the cloud tab, which loads its list from the server.
		files.findViewById(R.id.btn_file_operation_cloud).performClick();
		Screen.pass(50);
		runUntil("the cloud tab's list", () -> {
			ExpandableListView cloud = (ExpandableListView) files.findViewById(R.id.list_file_time);
			return cloud != null && cloud.getExpandableListAdapter() != null
					&& cloud.getExpandableListAdapter().getGroupCount() != 0;
		});
		return (ExpandableListView) files.findViewById(R.id.list_file_time);
	}

	@Test
	public void aCollectedFileDeletedInEditModeIsGoneAfterReopening() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account me = signIn(server, "13700000133");
		collect(server, me);
		MyFileActivity files = (MyFileActivity) Screen.start(
				new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class));
		final ExpandableListView cloud = cloudTab(files);
		// Edit mode hides the send button.
		files.findViewById(R.id.btn_file_operation_edit).performClick();
		assertEquals(View.GONE, files.findViewById(R.id.btn_file_operation_send).getVisibility());

		cloud.expandGroup(0);
		Screen.pass(200);
		// the list's rows: the week's group, then its file
		cloud.getChildAt(1).performLongClick();
		Screen.popupOver().findViewById(R.id.btn_delete).performClick();
		// The deletion reaches the server too, leaving the user's collected list empty.
		runUntil("the file gone from the list", () -> cloud.getExpandableListAdapter().getChildrenCount(0) == 0);
		assertEquals(0, FileRoutes.COLLECTED.get(me.userId).size());
		// Reopening the screen loads the list again, and every group must then have no files.
		files.finish();

		MyFileActivity again = (MyFileActivity) Screen.start(
				new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class));
		ExpandableListView list = cloudTab(again);
		for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
			assertEquals(0, list.getExpandableListAdapter().getChildrenCount(group));
		}
	}

	@Test
	public void aReceivedAttachmentIsDownloadedOnce() throws Exception {
		AppServer server = AppServer.start();
		signIn(server, "13700000132");
		File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
		FileOutputStream out = new FileOutputStream(sent);
		out.write("今日计划".getBytes("UTF-8"));
		out.close();
		// The IM server stores the file and returns the id that a received message would carry.
		String fileId = MstpServer.get().store(sent.getPath());

		// result[0] holds the downloaded path and result[1] the status code, both set by the
		// listener.
		final String[] result = new String[2];
		WiCacheManagement.LoadListener listener = new WiCacheManagement.LoadListener() {
			@Override
			public void onProgress(String url, int percent) {
			}

			@Override
			public void onResult(String url, String filePath, int statusCode) {
				result[0] = filePath;
				result[1] = String.valueOf(statusCode);
			}
		};
		// as the chat does for a received file: the first look starts the download, a second one
		// while it runs starts none
		WiCacheManagement cache = WiCacheManagement.getInstance();
		// Both lookups return "" while the download runs.
		assertEquals("", cache.getChatFilePath(fileId, 1L, "plan.txt", false, listener));
		assertEquals("", cache.getChatFilePath(fileId, 1L, "plan.txt", false, listener));
		runUntil("the download's result", () -> result[1] != null);

		// Status 0 is success here, and the file holds the sent text.
		assertEquals("0", result[1]);
		assertEquals("今日计划", new String(java.nio.file.Files.readAllBytes(new File(result[0]).toPath()), "UTF-8"));
		// Once the download has finished, the same lookup returns the saved path at once.
		assertEquals(result[0], cache.getChatFilePath(fileId, 1L, "plan.txt", false, listener));
	}

	@Test
	public void aLocalFileIsSentFromTheLocalTab() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "user1");
		dir.mkdirs();
		File report = new File(dir, "notes.txt");
		// An empty notes.txt is enough for the local tab to list it.
		new FileOutputStream(report).close();
		// The local tab lists this directory.
		CacheFileNames.userCachePath = dir.getPath();
		final ArrayList<Intent> sent = new ArrayList<Intent>();
		// The screen reports the chosen file through the local broadcast manager, so the receiver
		// is registered there.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent);
			}
		}, new IntentFilter("com.melmetec.tchat.send.file.broadCast"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class);
		intent.putExtra("conversationId", 12L);
		MyFileActivity files = (MyFileActivity) Screen.start(intent);
		files.findViewById(R.id.btn_file_operation_local).performClick();
		Screen.pass(1000);
		ExpandableListView list = (ExpandableListView) files.findViewById(R.id.list_file_time);
		list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
		files.findViewById(R.id.btn_file_operation_send).performClick();
		// The confirm dialog is the latest pop-up window that the application shows.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.rOk).performClick();
		Screen.pass(200);

		assertEquals(1, sent.size());
		assertEquals(report.getPath(), sent.get(0).getStringExtra("fileUrl"));
		// The conversation id put as a long comes back in the broadcast as an int 12; the screen
		// then closes.
		assertEquals(12, sent.get(0).getIntExtra("conversationId", 0));
		assertTrue(files.isFinishing());
	}

	@Test
	public void twoPicturesOfAnAlbumAreSent() throws Exception {
		File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
		album.mkdirs();
		picture(new File(album, "a.png"));
		picture(new File(album, "b.png"));
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.folder = album;
		// Clears choices left over from earlier tests, so the selected count below starts at zero.
		ConfigData.getInstance().clearPhotoSelectCache();
		// a device with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDirectoryListActivity.class);
		intent.putExtra("chatMessageComeOn", true);
		PhotoDirectoryListActivity albums = (PhotoDirectoryListActivity) Screen.start(intent);
		// The folder list loads in the background; row 1 opens the Camera folder.
		runUntil("the two albums", () -> albums.albumListView.getCount() >= 2);
		assertEquals(Screen.describe(albums), 2, albums.albumListView.getCount());
		albums.albumListView.performItemClick(null, 1, 1);
		PhotoGridViewActivity grid = (PhotoGridViewActivity) Screen.next(albums);
		assertTrue(Screen.describe(grid), Screen.describe(grid).contains("Camera"));
		assertEquals(2, grid.adapter.getCount());
		for (int i = 0; i < 2; i++) {
			grid.adapter.getView(i, null, grid.gridView).findViewById(R.id.photo_wall_item_cb).performClick();
		}
		grid.findViewById(R.id.send).performClick();

		// Both pictures remain selected after the send, and the send broadcast appears among the
		// application's broadcasts.
		assertEquals(2, ConfigData.getInstance().getSelectedCount());
		boolean sent = false;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "com.melmetec.tchat.send.image.broadCast".equals(broadcast.getAction());
		}
		assertTrue(sent);
	}

	/** The device's pictures as MediaStore gives them: the files of one folder. */
	public static final class Gallery extends QueryOnlyProvider {
		static File folder;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Ignores the query's arguments and returns one DATA column holding each file's path,
			// in the order that listFiles gives.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File file : folder.listFiles()) {
				cursor.addRow(new Object[] { file.getPath() });
			}
			return cursor;
		}
	}

	@Test
	public void aBurnAfterReadingPictureShowsOnceAndIsGone() throws Exception {
		File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "fire.png"));
		final ArrayList<Intent> seen = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent);
			}
		}, new IntentFilter("com.melmetec.thcat.update.fire.img.broadcast"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FireImgActivity.class);
		intent.putExtra("imgPath", picture.getPath());
		intent.putExtra("isBigImage", true);
		// A three-second countdown; after the first idle the view shows 2.
		intent.putExtra("fireCountTime", 3);
		intent.putExtra("msgId", "m1");
		intent.putExtra("position", 4);
		FireImgActivity fire = Robolectric.buildActivity(FireImgActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("2", fire.fireTimeView.getText().toString());

		// Three more seconds finish the countdown: the viewer closes and sends one broadcast with
		// its list position and a remaining time of 0.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(fire.isFinishing());
		assertEquals(1, seen.size());
		assertEquals(4, seen.get(0).getIntExtra("position", -1));
		assertEquals(0, seen.get(0).getIntExtra("fireCountTime", -1));
	}

	@Test
	public void aFullScreenPictureSwipesToTheNext() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : new String[] { "one.png", "two.png" }) {
			paths.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name)).getPath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class);
		intent.putStringArrayListExtra("imgPath", paths);
		intent.putExtra("imgPosition", 0);
		intent.putExtra("PreviewComeOn", true);
		PhotoDetailActivity preview = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		// The indicator shows the current page and the count, starting at 1/2.
		assertEquals("1/2", preview.indicatorText.getText().toString());

		preview.viewPager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		// After the swipe, the indicator and the current path both follow the second picture.
		assertEquals("2/2", preview.indicatorText.getText().toString());
		assertEquals(paths.get(1), preview.currentImagePath);
	}

	private static File picture(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// Writes an 8 x 8 PNG into the given file and returns that file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static AppServer.Account signIn(AppServer server, String phone) throws Exception {
		// Registers the bound services with this test's application before the IM is started.
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account account = server.createAccount(phone);
		server.login(account);
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", phone)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq))
						.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
								.put("exptime", String.valueOf(token.expireTime))
								.put("creationTime", String.valueOf(token.creationTime)).put("signature", token.signature)))
				.toString());
		// the app's IM service is up (as on a device, well before the IM login ends), then the main
		// screen opens the user's database and binds the IM client
		CommunicationManager.getInstance();
		// Runs the main looper so that the service's posted work is done before the main screen
		// opens.
		ShadowLooper.idleMainLooper();
		Robolectric.buildActivity(SsMainActivity.class).setup();
		runUntil("the IM bound", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4);
		// Bind status 4 is the one that ChatUsers.logIn also waits for before a test goes on.
		assertEquals(4, CommunicationSDK.getInstance().getSdkBindStatus());
		return account;
	}
}
