package com.melmetec.tchat.database;

import android.os.Handler;
import android.os.Looper;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人管理
 * <p>
 * Keeps the user's contacts in memory (by user id) as the contact DAO holds them, and tells the
 * registered lists when they are loaded or change. Loading runs off the main thread; callbacks run
 * on it.
 */
public class ContactManager {

	/** What a list registered for contact events is told. */
	public interface Listener {
		void onContactResult(int eventType, ContactResult result);

		void onContactChanged(int operation, long id, int contactId);
	}

	/** A screen showing contacts. */
	public interface ContactChangeListener {
		void onContactsLoaded(int folder, ContactResult result);

		void onContactChanged(int action, long uaid, int icon);
	}

	/** The contacts last loaded. */
	public static class ContactResult {
		public ArrayList<ContactBaseInfor> contacts;
	}

	private static final ContactManager INSTANCE = new ContactManager();

	final List<Listener> listeners = new ArrayList<Listener>();

	final Object lock = new Object();

	final Map<Long, ContactBaseInfor> contacts = new HashMap<Long, ContactBaseInfor>();

	final Listener listener = new ListenerForwarder(this);

	final ContactResult contactResult = new ContactResult();

	private final Map<ContactChangeListener, Listener> registered = new HashMap<ContactChangeListener, Listener>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ContactManager getInstance() {
		return INSTANCE;
	}

	private ContactManager() {
	}

	public void registerListener(final ContactChangeListener changeListener) {
		synchronized (listeners) {
			if (changeListener == null || registered.containsKey(changeListener)) {
				return;
			}
			Listener wrapper = new Listener() {
				@Override
				public void onContactResult(final int eventType, final ContactResult result) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							changeListener.onContactsLoaded(eventType, result);
						}
					});
				}

				@Override
				public void onContactChanged(final int operation, final long id, final int contactId) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							changeListener.onContactChanged(operation, id, contactId);
						}
					});
				}
			};
			registered.put(changeListener, wrapper);
			listeners.add(wrapper);
		}
	}

	public void unregisterListener(ContactChangeListener changeListener) {
		synchronized (listeners) {
			Listener wrapper = registered.remove(changeListener);
			if (wrapper != null) {
				listeners.remove(wrapper);
			}
		}
	}

	/** Loads the owner's contacts and tells every registered list, changeListener included. */
	public void loadContacts(final int owner, ContactChangeListener changeListener) {
		registerListener(changeListener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ContactBaseInfor> list = DbHelperManager.getInstance().getMessageDao().getAllContacts(owner);
				synchronized (lock) {
					contacts.clear();
					for (ContactBaseInfor info : list) {
						contacts.put(info.getUAId(), info);
					}
					contactResult.contacts = list;
				}
				listener.onContactResult(owner, contactResult);
			}
		}, "ContactLoader").start();
	}

	/** Loads the current user's contacts for a contact picker. */
	public void loadOrgContacts(ContactChangeListener changeListener) {
		loadContacts(com.melmetec.tchats.UserSession.getInstance().getUserId(), changeListener);
	}

	/** A contact's new name, applied to the cache off the main thread. */
	public void updateContactName(long contactId, String name, int companyId) {
		new Thread(new ContactNameUpdater(this, contactId, name, companyId), "ContactNameUpdater").start();
	}

	/** A contact's avatar changed. */
	public void notifyContactChanged(int action, long uaid, int icon) {
		listener.onContactChanged(action, uaid, icon);
	}
}
