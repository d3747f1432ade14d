/*
 * Sends each ContactManager event on to every non-null listener in owner.listeners, in list order.
 * The list's monitor is held for the whole loop, so each listener is called while that lock is
 * held.
 */
package com.melmetec.tchat.database;

/**
 * 将联系人事件转发给所有已注册的监听者
 */
class ListenerForwarder implements ContactManager.Listener {
    final ContactManager owner;

    ListenerForwarder(ContactManager contactManager) {
        owner = contactManager;
    }

    @Override
    public void onContactResult(final int eventType, final ContactManager.ContactResult result) {
        synchronized (owner.listeners) {
            for (ContactManager.Listener l : owner.listeners) {
                if (l != null)
                    l.onContactResult(eventType, result);
            }
        }

    }

    @Override
    public void onContactChanged(final int operation, final long id, final int contactId) {
        synchronized (owner.listeners) {
            for (ContactManager.Listener l : owner.listeners) {
                if (l != null)
                    l.onContactChanged(operation, id, contactId);
            }
        }
    }
}
