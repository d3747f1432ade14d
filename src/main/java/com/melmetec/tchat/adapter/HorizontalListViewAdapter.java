/*
 * Generic base adapter for a horizontal list. getView inflates a 55dp-high item holding an avatar
 * image view and a badge image view, then hands the holder and the item to bindItem, which
 * subclasses override to fill them. The selected index is stored here, and subclasses apply it to
 * a row through updateSelection. Replacing the items invalidates the whole data set.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class HorizontalListViewAdapter<T> extends BaseAdapter {

	protected Context context;

	protected LayoutInflater inflater;

	protected ArrayList<T> items;

	/**
	 * -1 means no row is selected, so updateSelection marks no row while it stays -1.
	 */
	protected int selectedPosition = -1;

	/**
	 * Taken from the runtime class, so log lines from a subclass carry the subclass name.
	 */
	private final String tag = getClass().getSimpleName();
	
	public HorizontalListViewAdapter(Context ctx, ArrayList<T> items) {
		this.context = ctx;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
		// Invalidated rather than changed, telling the view the old data is no longer valid.
		notifyDataSetInvalidated();
	}

	public ArrayList<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range or null-list lookups return null instead of throwing: with 3 items,
		// position 3 or -1 gives null.
		Object iObject =  (position > -1 && items != null && items.size() > position) ? items
				.get(position) : null;
		return iObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void logMessage(String str){
		Logger.log(tag, "[" + tag + "] -- " + str);		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		logMessage("getView -- position : " + position + "  ..........");
		HorizontalListViewHolder holder = null;
		if (convertView == null) {
			holder = new HorizontalListViewHolder();
			convertView = inflater.inflate(R.layout.lyt_item_horizontal_list,
					null);


			holder.iconHd = (ImageView) convertView.findViewById(R.id.icon_hd);
			holder.vaccountIcon = (ImageView) convertView.findViewById(R.id.img_vaccount);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 55));

			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (HorizontalListViewHolder) convertView.getTag();
		}

		logMessage("getView -- position : " + position + "  11111111 ");
		// getView itself reads items.get directly, relying on the view asking only for positions
		// below getCount.
		bindItem(holder,items.get(position));
		logMessage("getView -- position : " + position + "  22222222 ");

		return convertView;
	}

	/**
	 * Sets the view's selected state and returns true only when position equals selectedPosition.
	 */
	protected boolean updateSelection(View convertView,int position){
		
		boolean isSelected = true;
		if(selectedPosition == position){
			convertView.setSelected(true);			
		}else{
			convertView.setSelected(false);	
			isSelected = false;
		}
		return isSelected;
	}
	
	// Subclasses fill the holder's views for an item
	protected void bindItem(HorizontalListViewHolder holder, T t) {

	}


	/**
	 * Only stores the index; rows show the new selection when they are bound again through
	 * updateSelection.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public class HorizontalListViewHolder {

		public ImageView iconHd;
		
		public ImageView vaccountIcon;

		protected HorizontalListViewHolder() {
		}
	}

}
