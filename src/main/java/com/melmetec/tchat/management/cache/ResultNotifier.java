/*
 * A Runnable that, when run, has the owning ImageCache write the given value to disk under the
 * given key.
 */
package com.melmetec.tchat.management.cache;

class ResultNotifier implements Runnable {

    final ImageCache owner;
    private final String key;
    private final Object value;

    ResultNotifier(ImageCache owner, String key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public void run() {
        owner.writeToDisk(key, value);
    }
}
