/*
 * Edits the signed-in account's profile and settings through their screens, with AppServer holding
 * the account whose fields the tests wait on. A child screen that the profile starts for a result
 * is built from the recorded intent, and its result is handed back through the profile's shadow.
 * The last-opened profile controller is kept so that @After can destroy it. Most checks poll the
 * server account with runUntil, because the saves are sent off the test thread.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.QrCodePopupWindow;
import com.melmetec.tchats.DeviceManageActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.SsModifyAreaInfoActivity;
import com.melmetec.tchats.SsModifyInfoActivity;
import com.melmetec.tchats.SsPersonDetailEditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.Screen;
import server.AppServer;
import server.MstpServer;
import server.SsRoutes;

/** Editing one's own profile and the settings switches, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SsProfileJobsTest {

	/**
	 * A new server for each test, from setUp.
	 */
	private AppServer server;
	/**
	 * Set only by openProfile, and destroyed after each test that used it.
	 */
	private ActivityController<SsPersonDetailEditActivity> profileScreen;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@After
	public void closeProfile() {
		// Tests that never open a profile leave this null.
		if (profileScreen != null) {
			profileScreen.pause().stop().destroy();
		}
	}

	private SsPersonDetailEditActivity openProfile(final AppServer.Account me) throws Exception {
		// as the settings tab does before it opens the screen
		FriendController.getInstance().syncUserInfo();
		runUntil("the user info", () -> UserInfoManager.getInstance().getUserInfo() != null);
		// The controller is stored rather than the activity alone, because closeProfile needs it.
		profileScreen = Robolectric.buildActivity(SsPersonDetailEditActivity.class).setup();
		final SsPersonDetailEditActivity profile = profileScreen.get();
		// The screen has loaded once it shows the nickname the server holds.
		runUntil("the nickname shown", () -> me.nickName.equals(text(profile, R.id.ss_yk_nickname)));
		assertEquals(me.nickName, text(profile, R.id.ss_yk_nickname));
		return profile;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the text editor from a profile row, types, confirms, and hands its result back. */
	private static Activity editText(SsPersonDetailEditActivity profile, int row, String typed) {
		// The row click starts the editor for a result, and the recorded intent is used to build
		// it.
		profile.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(SsModifyInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(SsModifyInfoActivity.class, started.intent).setup().get();
		((EditText) editor.findViewById(R.id.edit_text)).setText(typed);
		editor.findViewById(R.id.mTitleAdd).performClick();
		// A result is handed back only on RESULT_OK, so a refused input never reaches the profile;
		// the editor is returned so the caller can check it stayed open.
		if (shadowOf(editor).getResultCode() == Activity.RESULT_OK) {
			shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		}
		return editor;
	}

	@Test
	public void nicknameSignatureGenderAndAreaAreSaved() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13600000001");
		me.nickName = "Alice";
		me.sex = "女";
		SsPersonDetailEditActivity profile = openProfile(me);

		// Input of blanks only is refused: the editor stays open and shows the empty-nickname
		// toast.
		Activity refused = editText(profile, R.id.ss_nickname_layout, "  ");
		assertFalse(refused.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nicknamenotnull),
				ShadowToast.getTextOfLatestToast());

		editText(profile, R.id.ss_nickname_layout, "Bob");
		runUntil("the new nickname on the server", () -> me.nickName.equals("Bob"));
		assertEquals("Bob", me.nickName);

		editText(profile, R.id.ss_signature_layout, "天天向上");
		runUntil("the new signature on the server", () -> me.sgin.equals("天天向上"));
		assertEquals("天天向上", me.sgin);
		// The signature save did not overwrite the nickname.
		assertEquals("Bob", me.nickName);

		profile.findViewById(R.id.ss_gender_layout).performClick();
		// Gender is picked from a popup window rather than a new screen.
		PopupWindow sexPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sexPopup.getContentView().findViewById(R.id.lyt_male).performClick();
		runUntil("the new sex on the server", () -> me.sex.equals("男"));
		assertEquals("男", me.sex);

		// Lets 1100 ms of scheduled work run before the next row is clicked.
		Screen.pass(1100);
		profile.findViewById(R.id.ss_area_layout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		SsModifyAreaInfoActivity area = Robolectric.buildActivity(SsModifyAreaInfoActivity.class, started.intent)
				.setup().get();
		ListView provinces = (ListView) area.findViewById(R.id.yk_area_lv);
		String province = (String) provinces.getAdapter().getItem(0);
		// Picking the first province opens a popup listing its cities.
		provinces.performItemClick(provinces, 0, 0);
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.yk_city_lv);
		String city = (String) cities.getAdapter().getItem(0);
		// The city pick finishes the area screen, and its result is then passed back by hand.
		cities.performItemClick(null, 0, 0);
		assertTrue(area.isFinishing());
		shadowOf(profile).receiveResult(started.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// The server stores the area as the province, two spaces and the city.
		runUntil("the new area on the server", () -> me.area.equals(province + "  " + city));
		assertEquals(province + "  " + city, me.area);
		// The area save left the cached nickname as it was.
		assertEquals("Bob", UserInfoManager.getInstance().getNickName());

		Screen.pass(1100);
		profile.findViewById(R.id.ss_yk_qrcode).performClick();
		QrCodePopupWindow card = (QrCodePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(card.isShowing());
		// The card's QR text is the account's kxID.
		assertEquals(me.kxID, card.getQrText());
	}

	@Test
	public void theHostHandsTheSavedNicknameBackToTheProfile() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13600000006");
		me.nickName = "Alice";
		// Starts at the main screen and reaches the profile as a user would, so the editor's
		// result comes back through the real activity path.
		final Activity main = Screen.start(new Intent(RuntimeEnvironment.getApplication(), SsMainActivity.class));
		main.findViewById(R.id.main_tab_setting).performClick();
		Screen.pass(200);
		runUntil("the own name on 我的", () -> "Alice".equals(text(main, R.id.tv_user_name)));
		main.findViewById(R.id.layout_user_info).performClick();
		final Activity profile = Screen.next(main);
		runUntil("the nickname shown", () -> "Alice".equals(text(profile, R.id.ss_yk_nickname)));
		profile.findViewById(R.id.ss_nickname_layout).performClick();
		Activity editor = Screen.next(profile);
		((EditText) editor.findViewById(R.id.edit_text)).setText("Alicia");
		editor.findViewById(R.id.mTitleAdd).performClick();
		// the server's answer comes back to the app, which then knows the new name
		runUntil("the new nickname saved", () -> "Alicia".equals(UserInfoManager.getInstance().getNickName()));
		assertEquals("Alicia", me.nickName);
		// The profile on screen shows the new name, not just the cache.
		assertEquals("Alicia", text(profile, R.id.ss_yk_nickname));
		// closed, as the other tests close theirs, so that no screen of this test hears the next one's broadcasts
		profile.finish();
		main.finish();
		Screen.pass(100);
	}

	@Test
	public void uploadedAvatarIsStoredAndShownToOthers() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13600000002");
		me.nickName = "Carol";
		SsPersonDetailEditActivity profile = openProfile(me);
		// Writes a 300 by 300 PNG into the cache, for the crop screen to open by its path.
		File photo = new File(profile.getCacheDir(), "photo.png");
		FileOutputStream png = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		Activity crop = Robolectric.buildActivity(SsHeadUploadClipActivity.class,
				new Intent(profile, SsHeadUploadClipActivity.class).putExtra("bitmap", photo.getPath())).setup().get();
		crop.findViewById(R.id.mSuccess).performClick();
		// The success button closes the crop screen at once, while the upload goes on in the
		// background.
		assertTrue(crop.isFinishing());
		runUntil("the head image on the server", () -> me.headImg.length() > 0);

		assertTrue(me.headImg.length() > 0);
		// The last path segment of the stored URL names the file on the server, which must be
		// non-empty.
		assertTrue(server.file(me.headImg.substring(me.headImg.lastIndexOf('/') + 1)).length > 0);
		// The local user info takes the same URL the server stored.
		assertEquals(me.headImg, UserInfoManager.getInstance().getHeadImg());
		assertEquals("Carol", me.nickName);
	}

	@Test
	public void certificationIsSubmittedWithTheNameAndTheCardPicture() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13600000005");
		SsCertificationAuditActivity audit = Robolectric.buildActivity(SsCertificationAuditActivity.class).setup().get();
		audit.findViewById(R.id.yk_apply_namelay).performClick();
		ShadowActivity.IntentForResult started = shadowOf(audit).getNextStartedActivityForResult();
		Activity editor = Robolectric.buildActivity(SsModifyInfoActivity.class, started.intent).setup().get();
		((EditText) editor.findViewById(R.id.edit_text)).setText("张三");
		editor.findViewById(R.id.mTitleAdd).performClick();
		shadowOf(audit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The name comes back from the editor and is shown on the audit screen.
		assertEquals("张三", text(audit, R.id.ss_yk_nicknamel));

		audit.findViewById(R.id.yk_certfication_postbtn).performClick();
		// Without a card picture, the submit stores no real name.
		assertEquals(null, SsRoutes.STORE.realNames.get(me.userId));

		// Sends the broadcast a crop screen would send, so no camera or crop screen is needed.
		LocalBroadcastManager.getInstance(audit).sendBroadcast(clipped(audit));
		// cardImagePath is static, so the test waits on it rather than on a view.
		runUntil("the card picture taken", () -> SsCertificationAuditActivity.cardImagePath != null
				&& SsCertificationAuditActivity.cardImagePath.length() > 0);
		audit.findViewById(R.id.yk_certfication_postbtn).performClick();
		runUntil("the real name on the server", () -> SsRoutes.STORE.realNames.containsKey(me.userId));
		assertEquals("张三", SsRoutes.STORE.realNames.get(me.userId));
	}

	/** What the crop screen sends once a picture is cut. */
	private static Intent clipped(Activity screen) throws Exception {
		// Writes a few fixed bytes as the cut picture; the content is not checked anywhere.
		File picture = new File(screen.getCacheDir(), "clipped.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		Intent clipped = new Intent("com.melmetec.tchat.upload.image.broadCast");
		clipped.putExtra("imgPath", picture.getPath());
		// setFlags replaces any earlier flags with HEAD_UPLOAD_FLAG.
		clipped.setFlags(SsHeadUploadClipActivity.HEAD_UPLOAD_FLAG);
		return clipped;
	}

	@Test
	public void deviceListShowsThisDevice() throws Exception {
		// a device has an id of its own; the host has none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"a1b2c3d4e5f60718");
		AppServer.Account me = SignedIn.as(server, "13600000004");
		// the login's IM token, without which the form API's requests wait
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(me.userId));
		// Turns the stored login into JSON, adds the issued token under data, and saves it again.
		JSONObject login = new JSONObject(WiJsonTools.bean2Json(UserInfoManager.getInstance().getLoginResponse()));
		login.getJSONObject("data").put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
				.put("exptime", String.valueOf(token.expireTime)).put("signature", token.signature));
		UserInfoManager.getInstance().saveSession(login.toString());
		// as the app does once the user is in: the HTTP and IM senders start
		CommunicationManager.getInstance();
		final DeviceManageActivity devices = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
		runUntil("the device listed", () -> text(devices, R.id.tv_device_name).length() > 0);
		// The current device is listed as "Android " plus the model.
		assertEquals("Android " + Build.MODEL, text(devices, R.id.tv_device_name));
		// Only this device exists, so the other-devices list is empty.
		assertEquals(0, ((ListView) devices.findViewById(R.id.list_other_devices)).getAdapter().getCount());
	}

	@Test
	public void settingSwitchesAreKeptAndThePrivacyFlagReachesTheServer() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13600000003");
		SsPrivacyActivity privacy = Robolectric.buildActivity(SsPrivacyActivity.class).setup().get();
		MySlipSwitch privacySwitch = (MySlipSwitch) privacy.findViewById(R.id.chose_privacy);
		// The switch starts on, and turning it off makes the server's autoAdd 1.
		assertTrue(privacySwitch.getSwitchState());
		privacySwitch.performClick();
		runUntil("the auto-add setting on the server", () -> me.autoAdd == 1);
		assertEquals(1, me.autoAdd);
		SsPrivacyActivity privacyAgain = Robolectric.buildActivity(SsPrivacyActivity.class).setup().get();
		// A new screen reads the switch state back as off.
		assertFalse(((MySlipSwitch) privacyAgain.findViewById(R.id.chose_privacy)).getSwitchState());

		SsSettingNewMsgNotifyActivity notify = Robolectric.buildActivity(SsSettingNewMsgNotifyActivity.class)
				.setup().get();
		boolean voice = AppPreferences.isVoiceSwitch();
		notify.findViewById(R.id.chk_voice).performClick();
		notify.findViewById(R.id.messageBack).performClick();
		// The stored flag is read after the back button, so the voice setting is checked only once
		// the screen has been left.
		assertEquals(!voice, AppPreferences.isVoiceSwitch());
		SsSettingNewMsgNotifyActivity notifyAgain = Robolectric.buildActivity(SsSettingNewMsgNotifyActivity.class)
				.setup().get();
		assertEquals(!voice, ((MySlipSwitch) notifyAgain.findViewById(R.id.chk_voice)).getSwitchState());

		SsFunctionActivity function = Robolectric.buildActivity(SsFunctionActivity.class).setup().get();
		boolean on = ((MySlipSwitch) function.findViewById(R.id.chose_function)).getSwitchState();
		function.findViewById(R.id.chose_function).performClick();
		SsFunctionActivity functionAgain = Robolectric.buildActivity(SsFunctionActivity.class).setup().get();
		// This switch is read back on a new screen without any back press.
		assertEquals(!on, ((MySlipSwitch) functionAgain.findViewById(R.id.chose_function)).getSwitchState());
	}
}
