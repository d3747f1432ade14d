package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;

/** The chat: a text to someone who is not a friend yet is not sent; the friend request is offered. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

	@Test
	public void aTextToANonFriendOffersTheFriendRequestInstead() {
		AppServer.start();
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":9,\"phone\":\"13700000061\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", 10L);
		intent.putExtra("conversName", "老王");
		intent.putExtra("isGroup", false);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		Screen.pass(500);

		chat.inputEditText.setText("你好");
		chat.sendButton.performClick();
		Screen.pass(500);

		assertEquals(0, chat.messageList.size());
		assertEquals(View.VISIBLE, chat.tipsLayout.getVisibility());
		assertEquals(chat.getString(R.string.nofriend), chat.tipsText.getText().toString());
		assertTrue(Screen.describe(chat).contains("#et_sendmessage"));
	}

	@Test
	public void theGroupNameFlagRedrawsTheChatOnTheUiThread() throws Exception {
		AppServer.start();
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":9,\"phone\":\"13700000061\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", 10L);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		Screen.pass(500);
		final List<Thread> redrawn = new ArrayList<Thread>();
		chat.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn.add(Thread.currentThread());
			}
		});

		Thread load = new ChatInfoLoadThread(chat);
		load.start();
		load.join();
		Screen.pass(100);

		assertFalse(redrawn.contains(load));
		assertTrue(redrawn.contains(Thread.currentThread()));
	}
}
