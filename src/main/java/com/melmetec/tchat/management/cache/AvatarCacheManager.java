package com.melmetec.tchat.management.cache;

import android.text.TextUtils;

import com.melmetec.tchat.message.user.DownLoadUserIconRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' avatars kept on the device (CacheFileNames.getHeadIconPath): which icon id each user's
 * file holds, and the screens that show avatars (listeners), told when an avatar is there, has
 * changed or can't be had. Also keeps the read state of the members of a group message.
 */
public class AvatarCacheManager {

	/**
	 * A screen that shows avatars. The screens name the callbacks differently; each overrides the
	 * forms it uses, the others do nothing.
	 */
	public interface AvatarLoadListener {
		default void onIconDownloaded(DownLoadUserIconRequest request, String path, int iconId) {
		}

		default void onIconDownloadProgress(DownLoadUserIconRequest request, int progress) {
		}

		default void onIconDownloadFailed(DownLoadUserIconRequest request, int errorCode) {
		}

		default void onIconLoaded(DownLoadUserIconRequest request, String path, int iconId) {
		}

		default void onIconLoadFailed(DownLoadUserIconRequest request, int errorCode) {
		}

		default void onIconUpdated(DownLoadUserIconRequest request, int iconId) {
		}

		default void onAvatarLoaded(DownLoadUserIconRequest request, String path, int iconId) {
		}

		default void onAvatarFailed(DownLoadUserIconRequest request, int errorCode) {
		}
	}

	/** The icon id of a user that has no picture of their own. */
	public static final int DEFAULT_ICON_ID = 0;
	/** Error code told to listeners when there is no avatar file. */
	public static final int ERROR_NO_FILE = -1;

	private static AvatarCacheManager instance;

	private final List<AvatarLoadListener> listeners = new ArrayList<AvatarLoadListener>();
	private final Map<Long, Integer> iconIds = new HashMap<Long, Integer>();
	private final Map<Long, Integer> readStatus = new HashMap<Long, Integer>();

	public static synchronized AvatarCacheManager getInstance() {
		if (instance == null) {
			instance = new AvatarCacheManager();
		}
		return instance;
	}

	public synchronized void addListener(AvatarLoadListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void registerListener(AvatarLoadListener listener) {
		addListener(listener);
	}

	public synchronized void removeListener(AvatarLoadListener listener) {
		listeners.remove(listener);
	}

	public void unregisterListener(AvatarLoadListener listener) {
		removeListener(listener);
	}

	public boolean isDefaultIcon(int iconId) {
		return iconId <= DEFAULT_ICON_ID;
	}

	/** The file of the user's avatar when it holds iconId; "" when it is not on the device. */
	public synchronized String getIconPath(long uaid, int iconId) {
		if (isDefaultIcon(iconId)) {
			return "";
		}
		Integer held = iconIds.get(uaid);
		String path = CacheFileNames.getHeadIconPath(uaid);
		if (held != null && held != iconId) {
			return "";
		}
		return new File(path).exists() ? path : "";
	}

	/** The user has a new picture: the old file no longer holds it; the screens are told. */
	public void updateIconId(long uaid, int iconId) {
		List<AvatarLoadListener> current;
		synchronized (this) {
			Integer held = iconIds.get(uaid);
			if (held == null || held != iconId) {
				iconIds.put(uaid, DEFAULT_ICON_ID);
			}
			current = new ArrayList<AvatarLoadListener>(listeners);
		}
		DownLoadUserIconRequest request = new DownLoadUserIconRequest(uaid, iconId);
		for (AvatarLoadListener listener : current) {
			listener.onIconUpdated(request, iconId);
		}
	}

	/** Forgets the file of the user's avatar, so that it is looked for again. */
	public synchronized void removeAvatar(long uaid, int iconId) {
		iconIds.remove(uaid);
	}

	/** Looks for the user's avatar and tells the screens whether it is there. */
	public void addAvatar(long uaid, int iconId) {
		String path = CacheFileNames.getHeadIconPath(uaid);
		boolean exists = !TextUtils.isEmpty(path) && new File(path).exists();
		List<AvatarLoadListener> current;
		synchronized (this) {
			if (exists) {
				iconIds.put(uaid, iconId);
			}
			current = new ArrayList<AvatarLoadListener>(listeners);
		}
		DownLoadUserIconRequest request = new DownLoadUserIconRequest(uaid, iconId);
		for (AvatarLoadListener listener : current) {
			if (exists) {
				listener.onIconDownloaded(request, path, iconId);
				listener.onIconLoaded(request, path, iconId);
				listener.onAvatarLoaded(request, path, iconId);
			} else {
				listener.onIconDownloadFailed(request, ERROR_NO_FILE);
				listener.onIconLoadFailed(request, ERROR_NO_FILE);
				listener.onAvatarFailed(request, ERROR_NO_FILE);
			}
		}
	}

	/** The read state of a member of the group message shown (0 unread, 1 read). */
	public synchronized int getStatus(long userId) {
		Integer status = readStatus.get(userId);
		return status == null ? 0 : status;
	}

	public synchronized void setStatus(long userId, int status) {
		readStatus.put(userId, status);
	}
}
