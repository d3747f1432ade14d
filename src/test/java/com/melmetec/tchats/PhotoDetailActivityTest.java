/*
 * Tests the picture preview, whose choice of pictures is kept in the shared ConfigData selection
 * cache and read back through it. The cache is emptied before each test, pictures are small files
 * written to the app's cache folder, and the preview is opened on their paths at the first one.
 * One test chooses a picture and sends it, expecting the screen to finish with RESULT_OK and a
 * send-image broadcast; the other fills the choice with nine paths and checks that a tenth is
 * refused.
 */
package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.config.constants.ConfigData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The picture preview: chosen pictures go to the chat, nine at most. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {

	@Before
	public void clearChoice() {
		// The choice lives in a singleton, so without this a test would start with the previous
		// test's pictures chosen.
		ConfigData.getInstance().clearPhotoSelectCache();
	}

	@Test
	public void choosingAPictureAndSendingItGoesToTheChat() throws IOException {
		PhotoDetailActivity preview = open(picture("a.jpg"), picture("b.jpg"));
		preview.findViewById(R.id.selectimage).performClick();
		assertEquals(1, ConfigData.getInstance().getSelectedCount());
		// The button counts chosen pictures over those shown: one chosen of the two opened gives
		// 发送(1/2).
		assertEquals("发送(1/2)", ((TextView) preview.findViewById(R.id.sendbutton)).getText().toString());

		preview.findViewById(R.id.sendbutton).performClick();

		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		boolean sent = false;
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Any broadcast of the send-image action counts, wherever it comes in the list of
			// broadcasts sent.
			sent |= "com.melmetec.tchat.send.image.broadCast".equals(broadcast.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void aTenthPictureIsNotChosen() throws IOException {
		for (int i = 0; i < 9; i++) {
			// Nine made-up paths fill the choice; the cache takes them by path, so these files
			// need not exist.
			ConfigData.getInstance().updateSelectionMap(true, "/chosen/" + i + ".jpg");
		}
		String tenth = picture("c.jpg");
		PhotoDetailActivity preview = open(tenth);
		preview.findViewById(R.id.selectimage).performClick();

		assertEquals(9, ConfigData.getInstance().getSelectedCount());
		// The count stays at nine and the tenth path is not marked, so the click was refused
		// rather than replacing an earlier choice.
		assertFalse(ConfigData.getInstance().getSelectionState(tenth));
	}

	private static PhotoDetailActivity open(String... paths) {
		ArrayList<String> list = new ArrayList<String>();
		for (String path : paths) {
			list.add(path);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class);
		intent.putStringArrayListExtra("imgPath", list);
		intent.putExtra("imgPosition", 0);
		// The preview is opened on the given paths from position 0, the first path passed.
		intent.putExtra("PreviewComeOn", true);
		return Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
	}

	/**
	 * Writes three bytes, not a real image, under the given name in the cache folder and returns
	 * the full path the preview is opened on.
	 */
	private static String picture(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return file.getPath();
	}
}
