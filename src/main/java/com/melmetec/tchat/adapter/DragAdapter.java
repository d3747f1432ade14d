/*
 * Adapter that binds a grid of service cells over a list shared with the page, for editing and
 * drag reordering. getView shows the remove button only in edit mode, hides the cell at
 * hiddenPosition while the drop item is invisible, and wobbles cells while wobbling is on.
 * exchange moves an entry during a drag, and commitOrder turns positions into sort values.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchats.ManageYKServiceActivity;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 工作台服务的可拖动格子：编辑模式下每格有移除按钮，点击后从工作台移除并交给 OnServiceRemovedListener；
 * 拖动排序时拖起的格子隐藏，放下后再显示。
 */
public class DragAdapter extends BaseAdapter {

	public interface OnServiceRemovedListener {
		void onServiceRemoved(YkServices service);
	}

	private final Context context;
	/** 工作台服务，与页面共用同一个列表 */
	private final List<YkServices> services;
	/** 可添加的服务，与页面共用同一个列表 */
	private final List<YkServices> addableServices;
	OnServiceRemovedListener listener;
	/**
	 * While this is false, the cell at hiddenPosition is drawn invisible.
	 */
	private boolean dropItemVisible = true;
	private boolean wobbling = false;
	/**
	 * -1 means no cell is hidden, since positions start at 0.
	 */
	private int hiddenPosition = -1;

	public DragAdapter(Context context, List<YkServices> services, List<YkServices> addableServices) {
		this.context = context;
		this.services = services;
		this.addableServices = addableServices;
	}

	public void setOnServiceRemovedListener(OnServiceRemovedListener listener) {
		this.listener = listener;
	}

	public List<YkServices> getAddableServices() {
		return addableServices;
	}

	@Override
	public int getCount() {
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	public YkServices getService(int position) {
		// An out-of-range position or a null list gives null, which getView shows as an empty name
		// and icon url.
		return services != null && position >= 0 && position < services.size() ? services.get(position) : null;
	}

	/**
	 * Ids are the positions, which DragGrid uses to find the view of the dragged item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int position) {
		if (services != null && position >= 0 && position < services.size()) {
			services.remove(position);
		}
	}

	/**
	 * 移动服务：从 from 移到 to，其间的服务依次移位；拖起的格子跟到新位置并保持隐藏。
	 */
	public void exchange(int from, int to) {
		// Equal, negative or out-of-range positions leave the list and the views untouched.
		if (services == null || from == to || from < 0 || to < 0 || from >= services.size() || to >= services.size()) {
			return;
		}
		// Removing and then inserting shifts the entries in between; e.g. [A,B,C,D] with from 0
		// and to 2 becomes [B,C,A,D], so A lands exactly at index 2.
		services.add(to, services.remove(from));
		hiddenPosition = to;
		notifyDataSetChanged();
	}

	/**
	 * 提交顺序：每个工作台服务的排序号为它在列表中的位置。
	 */
	public void commitOrder() {
		if (services == null) {
			return;
		}
		for (int i = 0; i < services.size(); i++) {
			services.get(i).setSort(i);
		}
	}

	public void setDropItemVisible(boolean visible) {
		this.dropItemVisible = visible;
		// Making the drop item visible again also clears the hidden position, so hiding a cell
		// later needs a new setHiddenPosition or exchange.
		if (visible) {
			hiddenPosition = -1;
		}
	}

	public void setHiddenPosition(int position) {
		this.hiddenPosition = position;
	}

	public void setWobbling(boolean wobbling) {
		this.wobbling = wobbling;
	}

	public boolean isWobbling() {
		return wobbling;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are recycled, so every property below is reset on each bind rather than only
			// when the view is inflated.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_yk_service_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivAppsIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppsName);
			holder.cancel = (ImageView) convertView.findViewById(R.id.ivCancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YkServices service = getService(position);
		holder.name.setText(service == null ? "" : service.getSname());
		holder.name.setSelected(false);
		holder.name.setEnabled(true);
		ImageLoaderUtils.displayHeadImage(service == null ? "" : service.getIcon(), holder.icon, R.drawable.icon_c);

		// The edit flag is a static field of the page that is read at bind time, so a change shows
		// only after the cells are rebound.
		if (ManageYKServiceActivity.isEditMode) {
			holder.cancel.setVisibility(View.VISIBLE);
			// A new listener captures this position, and a recycled view gets a fresh one on each
			// bind.
			holder.cancel.setOnClickListener(new DragItemClickListener(this, position));
		} else {
			holder.cancel.setVisibility(View.GONE);
			holder.cancel.setOnClickListener(null);
		}
		convertView.setVisibility(!dropItemVisible && position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);

		if (wobbling) {
			// The wobble starts only when no animation is running, so rebinding does not restart
			// it.
			if (convertView.getAnimation() == null) {
				// Rotates 2 degrees each way around the cell's centre, 150 ms per swing, reversing
				// forever.
				RotateAnimation wobble = new RotateAnimation(-2f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				wobble.setDuration(150);
				wobble.setRepeatMode(Animation.REVERSE);
				wobble.setRepeatCount(Animation.INFINITE);
				convertView.startAnimation(wobble);
			}
		} else {
			convertView.clearAnimation();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView cancel;
	}
}
