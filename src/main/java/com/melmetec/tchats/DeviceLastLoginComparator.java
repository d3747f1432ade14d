/*
 * Orders terminal entries by last login time, newest first.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.message.user.DownloadTerminalListResult;

import java.util.Comparator;

/**
 * Raw Comparator: compare casts both arguments to TlInfo, so a list holding any other type throws
 * ClassCastException while sorting.
 */
class DeviceLastLoginComparator implements Comparator {
    final DeviceManageActivity activity;

    DeviceLastLoginComparator(DeviceManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        DownloadTerminalListResult.TlInfo o1 = (DownloadTerminalListResult.TlInfo) first;
        DownloadTerminalListResult.TlInfo o2 = (DownloadTerminalListResult.TlInfo) second;
        return compareByLastLogin(o1, o2);
    }

    /**
     * The sign is reversed on purpose, so a larger time sorts earlier. A null item compares equal
     * to anything, so a stable sort leaves it where it was.
     */
    public int compareByLastLogin(DownloadTerminalListResult.TlInfo o1, DownloadTerminalListResult.TlInfo o2) {
        int comp = 0;
        // Returns 0 when an item is null or the times are equal. Example: 200 vs 100 gives -1,
        // so 200 sorts first.
        if (o1 != null && o2 != null) {
            if (o1.getLastLgTime() < o2.getLastLgTime()) {
                comp = 1;
            } else if (o1.getLastLgTime() > o2.getLastLgTime()) {
                comp = -1;
            }
        }
        return comp;
    }
}
