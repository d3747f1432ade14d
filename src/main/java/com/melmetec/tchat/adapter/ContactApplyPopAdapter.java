/*
 * Supplies a popup menu with four fixed titles read from string resources. Each row is 50dp high,
 * its views are cached in a ViewHolder stored on the recycled view, and every bind attaches a new
 * touch listener that receives this adapter, the holder and the row position.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

public class ContactApplyPopAdapter extends BaseAdapter {
	Context context;
	Handler handler;
	private String[] titles ;
	
	public ContactApplyPopAdapter(Context context,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		// The array order is the row order, and getCount reads the array length, so adding a title
		// here adds a row.
		this.titles = new String[]{context.getString(R.string.leave_title),
				context.getString(R.string.gooutwork_title),
				context.getString(R.string.file_title),
				context.getString(R.string.usestamp_title)};
	}

	/**
	 * 菜单列表项
	 *
	 */
	class ViewHolder{
		TextView menuName;
		RelativeLayout selectLayout;
		View divider;

	}
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the title string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_dialog_item,null);
			// 50dp is converted to pixels so the rows keep the same physical height on screens of
			// any density.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50.0F)));
			holder.menuName = (TextView)convertView.findViewById(R.id.mMenuName);
			holder.divider = convertView.findViewById(R.id.vFgx);
			holder.selectLayout = (RelativeLayout)convertView.findViewById(R.id.rSel);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.menuName.setText(titles[position]);
		holder.menuName.setTextColor(context.getResources().getColor(R.color.zfsf_zt));
		// The divider is reset to visible first because a recycled view may have been the last
		// row, where it was hidden.
		holder.divider.setVisibility(View.VISIBLE);
		 //隐藏最后一项的分隔线
        if(position == titles.length-1){
        	holder.divider.setVisibility(View.GONE);
        }
		// A new listener is set on every bind so that a recycled view reports its current
		// position, not the one it was built for.
		convertView.setOnTouchListener(new ContactApplyTouchListener(this, holder, position));
		return convertView;
	}
	
}
