/*
 * Runs CheckURLRequest against the local AppServer and against a closed port, turning its
 * callbacks into a string: the response code on success, or "failed" otherwise.
 */
package com.melmetec.tchat.http.ss;

import com.melmetec.tchat.http.ss.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import server.AppServer;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Probing a page before it is shown: its HTTP status, or a failure when nothing answers. */
@RunWith(RobolectricTestRunner.class)
public class CheckURLRequestTest {

	@Test
	public void answersTheStatusOfAPageOrFails() throws Exception {
		AppServer server = AppServer.start();

		assertEquals("200", probe(server.url() + "/web/x"));
		assertEquals("404", probe(server.url() + "/no/such/page"));

		// Port 0 lets the system pick a free port; closing the socket at once leaves nothing
		// listening there, so the probe cannot connect.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		assertEquals("failed", probe("http://127.0.0.1:" + port + "/web/x"));
	}

	private static String probe(String url) throws Exception {
		// A one-element array lets the anonymous callbacks store the answer; null means no
		// callback has run yet.
		final String[] answer = new String[1];
		new CheckURLRequest(url, new VolleyResponse() {
			@Override
			public void responseSuccess(BaseResponse response) {
				answer[0] = response.getResponseCode();
			}

			@Override
			public void responseFail() {
				answer[0] = "failed";
			}
		}).start();
		// runUntil polls for the answer, and the assert fails the test if none arrived.
		runUntil("the answer", () -> answer[0] != null);
		assertTrue("no answer", answer[0] != null);
		return answer[0];
	}
}
