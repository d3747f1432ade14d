/*
 * Drives the registration profile screen and the avatar screen under Robolectric, with a fresh
 * AppServer for every test. The profile tests open SsSetMyInfo with a phone number and a code the
 * server issued, then fill in the form and press next. One test checks the started SsSetMyIcon
 * screen and the stored account; the other checks that a gender dialog appears and no account is
 * created. The avatar test signs in first and writes a small PNG to the cache directory. It then
 * sends the local broadcast the avatar screen receives and waits for the uploaded file and for the
 * main screen.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.SsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import server.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Registration's profile step: nickname and gender create the account and lead to the avatar step. */
@RunWith(RobolectricTestRunner.class)
public class SsSetMyInfoTest {

	/**
	 * Replaced in setUp before every test, so each test issues codes and creates accounts on its
	 * own server instance.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	/**
	 * Puts the phone, an empty password and the code in the intent extras; setup() takes the
	 * activity through create, start and resume before get() returns it.
	 */
	private SsSetMyInfo open(String phone, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsSetMyInfo.class);
		intent.putExtra("phone", phone);
		intent.putExtra("password", "");
		intent.putExtra("code", code);
		return Robolectric.buildActivity(SsSetMyInfo.class, intent).setup().get();
	}

	@Test
	public void nicknameAndGenderRegisterTheNumber() throws Exception {
		String code = server.issueCode("13900000001");
		SsSetMyInfo info = open("13900000001", code);
		((EditText) info.findViewById(R.id.myinfo_nickName)).setText("李四");
		info.findViewById(R.id.myinfo_womencb).performClick();
		info.findViewById(R.id.myinfo_nextBtn).performClick();
		// The next screen starts only after the registration request comes back. The wait
		// therefore peeks, which leaves the intent queued for getNextStartedActivity below.
		runUntil("the head image screen started", () -> shadowOf(info).peekNextStartedActivity() != null);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SsSetMyIcon.class.getName(), next.getComponent().getClassName());
		AppServer.Account account = server.account("13900000001");
		assertEquals("李四", account.nickName);
		assertEquals("女", account.sex);
		// The client's saved login response must carry the user id the server gave the new
		// account, which shows that registration also signed the user in.
		assertEquals(account.userId, UserInfoManager.getInstance().getLoginResponse().getData().getUserId());
	}

	@Test
	public void missingGenderIsRefusedBeforeAnyRequest() {
		String code = server.issueCode("13900000002");
		SsSetMyInfo info = open("13900000002", code);
		((EditText) info.findViewById(R.id.myinfo_nickName)).setText("王五");
		// The gender box is never clicked, so pressing next must stop at the gender prompt.
		info.findViewById(R.id.myinfo_nextBtn).performClick();
		Screen.pass(300);
		assertTrue(SsWiLoginActivityTest.shown(ShadowDialog.getLatestDialog(), "请选择性别"));
		// A null lookup shows that no registration request reached the server.
		assertNull(server.account("13900000002"));
	}

	@Test
	public void croppedAvatarIsUploadedAndLeadsToTheMainScreen() throws Exception {
		AppServer.Account me = SignedIn.as(server, "13900000003");
		SsSetMyIcon icon = Robolectric.buildActivity(SsSetMyIcon.class).setup().get();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 16 by 16 bitmap is enough to give the upload a real PNG file to read.
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// what the crop screen sends when the user confirms the cut
		Intent cropped = new Intent("com.melmetec.tchat.upload.image.broadCast");
		cropped.putExtra("imgPath", picture.getPath());
		LocalBroadcastManager.getInstance(icon).sendBroadcast(cropped);
		// Waits until the account's headImg is non-empty; server.file then confirms that the
		// server holds the uploaded image under that name.
		runUntil("the head image on the server", () -> me.headImg.length() != 0);
		assertNotNull(server.file(me.headImg));
		// the main screen opens a second after the profile is saved
		runUntil("the main screen started", () -> shadowOf(icon).peekNextStartedActivity() != null);
		Intent next = shadowOf(icon).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SsMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
