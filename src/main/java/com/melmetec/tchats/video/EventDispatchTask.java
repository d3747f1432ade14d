/*
 * Runnable that delivers one event code and its payload to each listener registered on the
 * manager, in registration order.
 */
package com.melmetec.tchats.video;

class EventDispatchTask implements Runnable {
	final VideoManager manager;

	private final int eventType;
	private final Object eventData;

	EventDispatchTask(VideoManager manager, int eventType, Object eventData) {
		this.manager = manager;
		this.eventType = eventType;
		this.eventData = eventData;
	}

	@Override
	public void run() {
		// An exception from any listener is swallowed, and the listeners after it in the list do
		// not get this event.
		try {
			if (this.manager.listeners != null) {
				for (VideoEventListener listener : this.manager.listeners) {
					listener.onEvent(eventType, eventData);
				}
			}
		} catch (Exception e) {
			// ignored
		}
	}
}
