/*
 * Checks how SsHttpManagerConstants builds server addresses, and that SsHttpManager.HttpPostFile
 * uploads a file to the local AppServer. The address test reads the host from the "RootHostName"
 * cache entry and checks the fallback to the release host name when that entry is blank. It then
 * points the app back at the server. The upload test registers a user, posts generated image bytes
 * with that login, fetches them back by the returned name and compares them. It then posts again
 * with a session the server does not know.
 */
package com.melmetec.tchat.http;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.http.ss.request.LoginVolleyRequest;
import com.melmetec.tchat.http.ss.request.RegisteVolleyRequest;
import com.melmetec.tchat.http.ss.request.SendVerificationCodeVolleyRequest;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchats.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import server.AppServer;

import static com.melmetec.tchat.http.ss.request.SignInRequestTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The addresses the app reaches its servers at, and uploading a head image to the file server. */
@RunWith(RobolectricTestRunner.class)
public class SsHttpManagerTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@Test
	public void addressesComeFromTheSettings() {
		// With the server running, getURL puts the server's address in front of the path.
		assertEquals(server.url() + "/HealthComm/memacct/login",
				SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHCOMM_MEMACCT_LOGIN));

		// A blank host name makes getURL use the release host name from the app's string
		// resources.
		CacheManager.getInstance().put("RootHostName", "");
		try {
			assertEquals(App.appContext.getString(R.string.http_release_hostname) + "/HealthComm/a",
					SsHttpManagerConstants.getURL("HealthComm/a"));
		} finally {
			// pointApp runs in finally, so a failed assertion still leaves the app aimed at the
			// local server for later tests.
			server.pointApp();
		}
	}

	@Test
	public void uploadedHeadImageIsServedUnderItsName() throws Exception {
		String phone = "13700000111";
		send(new SendVerificationCodeVolleyRequest(phone, 1, null));
		LoginResponse login = (LoginResponse) send(
				new RegisteVolleyRequest(phone, server.lastCode(phone), "", "", "c", "男", null));
		byte[] picture = new byte[3000];
		for (int i = 0; i < picture.length; i++) {
			// Each byte is i * 7 cut to eight bits, so the values wrap: i = 37 gives 259, which is
			// stored as 3.
			picture[i] = (byte) (i * 7);
		}
		File file = File.createTempFile("head", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();
		Map<String, Object> params = new HashMap<String, Object>();
		// The upload is signed with the user id and the lgParam object from the register reply.
		params.put("userId", login.getData().getUserId());
		params.put("lgParam", login.getData().getLgParamJSONObject());
		params.put("type", 1);
		Map<String, String> files = new HashMap<String, String>();
		files.put("image", file.getPath());

		// The reply's string form is parsed as JSON. data.url holds the name the image is stored
		// under, and getImageURL turns that name into a download address.
		JSONObject reply = new JSONObject(
				SsHttpManager.HttpPostFile(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE, params, files).toString());
		String name = reply.getJSONObject("data").getString("url");

		assertArrayEquals(picture, read(SsHttpManagerConstants.getImageURL(name)));

		// Replacing lgParam with an unknown session makes the server answer with responseCode
		// "501".
		params.put("lgParam", new JSONObject().put("session", "other"));
		JSONObject refused = new JSONObject(
				SsHttpManager.HttpPostFile(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_ADDIMAGE, params, files).toString());
		assertEquals("501", refused.getString("responseCode"));
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// The loop ends when read returns -1 at the end of the stream; with a non-empty buffer,
		// read blocks rather than returning 0.
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}
}
