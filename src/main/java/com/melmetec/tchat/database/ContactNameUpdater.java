/*
 * Runnable that renames one contact in the ContactManager cache while holding owner.lock. It
 * notifies owner.listener with the company id and owner.contactResult only when the name actually
 * changes. A null name, or a contact missing from the cache, leaves everything unchanged.
 */
package com.melmetec.tchat.database;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

/**
 * 更新联系人缓存中名称
 *
 */
class ContactNameUpdater implements Runnable {

    final ContactManager owner;

    private final long contactId;

    private final int companyId;
    private final String name;

    ContactNameUpdater(ContactManager contactManager, long contactid, String uName, int companyId) {

        owner = contactManager;
        contactId = contactid;
        name = uName;
        this.companyId = companyId;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            ContactBaseInfor base = owner.contacts.get(contactId);

            if (base != null && name != null) {
                if(!name.equals(base.getuName())){

                    base.setuName(name);
                    //通知联系人变化
                    owner.listener.onContactResult(companyId, owner.contactResult);
                }

            }
        }
    }
}
