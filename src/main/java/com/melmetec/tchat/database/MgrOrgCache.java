/*
 * Holds, per company id, a list of managed department ids behind one lock. Lists are copied both
 * in and out, so callers never share the stored list.
 */
package com.melmetec.tchat.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理部门缓存
 * <p>
 * The departments the user manages, per company, as MgrOrgDbHelper last stored them.
 */
public class MgrOrgCache {
	private static final MgrOrgCache INSTANCE = new MgrOrgCache();

	private final Map<Integer, ArrayList<Integer>> orgIds = new HashMap<Integer, ArrayList<Integer>>();

	public static MgrOrgCache getInstance() {
		return INSTANCE;
	}

	public synchronized void updateOrgIds(int companyId, ArrayList<Integer> ids) {
		if (ids == null) {
			orgIds.remove(companyId);
		} else {
			// A null list removes the company, so later reads of it give an empty list.
			orgIds.put(companyId, new ArrayList<Integer>(ids));
		}
	}

	public synchronized ArrayList<Integer> getOrgIds(int companyId) {
		ArrayList<Integer> ids = orgIds.get(companyId);
		return ids == null ? new ArrayList<Integer>() : new ArrayList<Integer>(ids);
	}
}
