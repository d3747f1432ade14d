/*
 * Base for list loaders: loadInBackground calls the subclass's loadData, and each result is cached
 * in data and delivered only while the loader is started.
 */
package com.melmetec.tchat.localloader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

public abstract class BaseListLoader<D> extends AsyncTaskLoader<List<D>> {

	List<D> data;

	public BaseListLoader(Context context) {
		super(context);
	}

	public void setData(List<D> data) {
		if (isReset()) {
		}
		this.data = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	public abstract List<D> loadData();

	@Override
	public List<D> loadInBackground() {
		return loadData();
	}

	@Override
	public void onStartLoading() {
		if (data != null) {
			setData(data);
		}

		// A reload also runs after cached data has been resent, so callers may receive two lists.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(List<D> data) {
		setData(data);
	}

}
