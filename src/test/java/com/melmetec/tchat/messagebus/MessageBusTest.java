/*
 * Exercises a MessageBus instance with two listener kinds. Screen is a UI listener that records
 * each message and whether it arrived on the main looper. Controller takes both send and receive
 * dispatches. Each listener registered through register is removed after each test. A send post
 * reports 0 with no send controller and 1 once one is registered. Received results arrive wrapped
 * in ControllerModelRecvMessage with a type. UI posts made from another thread are delivered only
 * when the main looper is idled.
 */
package com.melmetec.tchat.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.model.ControllerModelRecvMessage;
import com.melmetec.tchat.message.model.ControllerModelSendMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message bus between the app's models: requests reach the send controller, what the IM and
 * HTTP layers receive reaches the receive controller, results reach the screens on the main
 * thread, and a model that left gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {

	/** A bus of its own, so models that other tests left on the default bus don't count. */
	private final MessageBus bus = new MessageBus();
	/**
	 * Listeners registered through register, removed again in unregister after each test.
	 */
	private final List<Object> registered = new ArrayList<Object>();

	private <T> T register(T listener) {
		bus.register(listener);
		registered.add(listener);
		return listener;
	}

	@After
	public void unregister() {
		for (Object listener : registered) {
			bus.unRegister(listener);
		}
	}

	/**
	 * Records messages in arrival order, with a matching flag for whether each arrived on the main
	 * looper.
	 */
	static class Screen implements UiMessageListener {
		final List<WiMessage> got = new ArrayList<WiMessage>();
		final List<Boolean> onMainThread = new ArrayList<Boolean>();

		@Override
		public void handleMessage(WiMessage message) {
			got.add(message);
			onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
		}

		@Override
		public void setModelType(int modelType) {
		}

		@Override
		public int getModelType() {
			return 4098;
		}
	}

	/**
	 * One object serves as both send and receive controller and records what each dispatch brings.
	 */
	static class Controller implements SendListener, ReceiveListener {
		final List<WiMessage> sent = new ArrayList<WiMessage>();
		final List<ControllerModelRecvMessage> received = new ArrayList<ControllerModelRecvMessage>();

		@Override
		public void dispatch(ControllerModelSendMessage model) {
			sent.add(model.getMessage());
		}

		@Override
		public void dispatch(ControllerModelRecvMessage model) {
			received.add(model);
		}

		@Override
		public void setModelType(int modelType) {
		}

		@Override
		public int getModelType() {
			return 12289;
		}
	}

	@Test
	public void requestGoesToTheSendControllerOnlyWhenOneIsThere() {
		WiMessage request = new WiMessage(1793);
		// With no send controller registered, the post returns 0. After one is registered, the
		// same message returns 1 and arrives as the same instance.
		assertEquals("not sent", 0, bus.postMsgToControllerSendModel(request));

		Controller controller = register(new Controller());
		assertEquals("taken", 1, bus.postMsgToControllerSendModel(request));
		assertEquals(1, controller.sent.size());
		assertSame(request, controller.sent.get(0));
	}

	@Test
	public void receivedMessagesReachTheReceiveControllerTagged() {
		Controller controller = register(new Controller());
		WiMessage result = new WiMessage(5889);
		bus.postMsgToControllerRecvModel(result);
		// This form is wrapped with the given type, -2, and the message id, while a WiMessage is
		// wrapped with TYPE_WI; both arrive in posting order.
		bus.postMsgToControllerRecvModel(-2, "m7");

		assertEquals(ControllerModelRecvMessage.TYPE_WI, controller.received.get(0).getRecvMsgType());
		assertSame(result, controller.received.get(0).getWiMessage());
		assertEquals(-2, controller.received.get(1).getRecvMsgType());
		assertEquals("m7", controller.received.get(1).getMsgId());
	}

	@Test
	public void screensGetResultsOnTheMainThreadUntilTheyLeave() throws Exception {
		Screen stays = register(new Screen());
		Screen leaves = register(new Screen());
		final WiMessage first = new WiMessage(8320);

		// The post happens on another thread, and join waits for it, so the message is queued
		// before leaves unregisters.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				bus.postMsgToUIModel(first);
			}
		});
		worker.start();
		worker.join();
		bus.unRegister(leaves);
		// Delivery waits for the main looper; idling it runs the queued message, and leaves,
		// removed before that, gets nothing.
		ShadowLooper.idleMainLooper();

		assertEquals(1, stays.got.size());
		assertSame(first, stays.got.get(0));
		assertTrue(stays.onMainThread.get(0));
		assertEquals("a screen that left before delivery gets nothing", 0, leaves.got.size());

		bus.unRegister(stays);
		// A plain Object is registered after stays leaves; the next post still adds nothing to
		// stays.
		bus.register(new Object());
		bus.postMsgToUIModel(new WiMessage(8321));
		ShadowLooper.idleMainLooper();
		assertEquals("a screen that left gets nothing more", 1, stays.got.size());
	}
}
