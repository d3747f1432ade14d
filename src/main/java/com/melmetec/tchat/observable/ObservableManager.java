package com.melmetec.tchat.observable;

import com.melmetec.tchats.video.bean.VideoMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the meeting members and the speak mode between the call screen and the speak manager.
 * Mode -1 mutes every member, 1 lets every member speak, 0 applies the members set last.
 */
public class ObservableManager {

	private static final ObservableManager INSTANCE = new ObservableManager();
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private List<VideoMember> videoMembers = new ArrayList<VideoMember>();
	private int mode = 0;

	private ObservableManager() {
	}

	public static ObservableManager getInstance() {
		return INSTANCE;
	}

	public synchronized void setVideoMembers(List<VideoMember> members) {
		videoMembers = members == null ? new ArrayList<VideoMember>() : members;
	}

	/**
	 * A copy: callers filter it in place.
	 */
	public synchronized List<VideoMember> getVideoMembers() {
		return new ArrayList<VideoMember>(videoMembers);
	}

	public synchronized List<VideoMember> getSelectedMembers() {
		return new ArrayList<VideoMember>(videoMembers);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public synchronized void addListener(ChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void notifyDataChanged() {
		notifyListeners();
	}

	public void notifyListeners() {
		List<ChangeListener> copy;
		synchronized (this) {
			copy = new ArrayList<ChangeListener>(listeners);
		}
		for (ChangeListener listener : copy) {
			listener.onChanged();
		}
	}
}
