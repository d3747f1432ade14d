/*
 * Lays group members out as a grid of four per row inside a ListView, built on BaseMemberAdapter.
 * The constructor sets the inherited columnCount to 4. getView inflates group_item once per
 * recycled view and caches its twenty child views in a ViewHolder tag. bindRow then works out the
 * row's first member index and hands each of the four slots, with its user from getUserInfo, to
 * the inherited bindMemberView.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

/**
 * @ClassName: GroupMemberAdapter
 * @Description: 群组成员grid适配器
 */
public class GroupMemberAdapter extends BaseMemberAdapter {

	public GroupMemberAdapter(Context context, MemberActionListener taskListener, ListView listView) {
		super(context, taskListener, listView);
		// Set after super returns; bindRow binds exactly four slots, so this value must stay 4 to
		// match the layout and the index arithmetic.
		columnCount = 4 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh inflation looks up all twenty slot views once; recycled rows reuse them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.group_item,null);
			holder.headImage1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.headImage2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.headImage3 = (ImageView) convertView.findViewById(R.id.image3);
			holder.headImage4 = (ImageView) convertView.findViewById(R.id.image4);

			holder.vAccountImage1 = (ImageView) convertView
					.findViewById(R.id.img_vaccount1);
			holder.vAccountImage2 = (ImageView) convertView
					.findViewById(R.id.img_vaccount2);
			holder.vAccountImage3 = (ImageView) convertView
					.findViewById(R.id.img_vaccount3);
			holder.vAccountImage4 = (ImageView) convertView
					.findViewById(R.id.img_vaccount4);

			holder.deleteButton1 = (ImageView) convertView.findViewById(R.id.btn_del1);
			holder.deleteButton2 = (ImageView) convertView.findViewById(R.id.btn_del2);
			holder.deleteButton3 = (ImageView) convertView.findViewById(R.id.btn_del3);
			holder.deleteButton4 = (ImageView) convertView.findViewById(R.id.btn_del4);

			holder.nameView1 = (TextView) convertView.findViewById(R.id.itemName1);
			holder.nameView2 = (TextView) convertView.findViewById(R.id.itemName2);
			holder.nameView3 = (TextView) convertView.findViewById(R.id.itemName3);
			holder.nameView4 = (TextView) convertView.findViewById(R.id.itemName4);

			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout3);
			holder.layout4 = (RelativeLayout) convertView.findViewById(R.id.layout4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, whether the view is new or reused, so a recycled row shows
		// the members for its current position.
		bindRow(holder , position);
		return convertView;
	}

	/**
	 * The four slots of one row, each with a layout, name, head image, delete button and account badge.
	 */
	protected static class ViewHolder extends BaseMemberAdapter.ViewHolder {
		RelativeLayout layout1, layout2, layout3, layout4;
		TextView nameView1, nameView2, nameView3, nameView4;
		ImageView headImage1, headImage2, headImage3, headImage4;
		ImageView deleteButton1, deleteButton2, deleteButton3, deleteButton4;
		ImageView vAccountImage1, vAccountImage2, vAccountImage3, vAccountImage4;
	}
	
	protected void bindRow(ViewHolder holder , int position) {
		// Index of the first member in this row; with four columns, row 2 starts at 2 × 4 = 8 and
		// its slots get indices 8, 9, 10 and 11.
		int index = position * columnCount ;
		
		// Each slot receives its own layout, name, head image, delete button and badge views,
		// together with the user at its offset from index.
		bindMemberView(holder.layout1, holder.nameView1, holder.headImage1, holder.deleteButton1, holder.vAccountImage1,	getUserInfo(index));
		bindMemberView(holder.layout2,holder.nameView2,holder.headImage2, holder.deleteButton2, holder.vAccountImage2, getUserInfo(index + 1));
		bindMemberView(holder.layout3,holder.nameView3,holder.headImage3, holder.deleteButton3, holder.vAccountImage3, getUserInfo(index + 2));
		bindMemberView(holder.layout4,holder.nameView4,holder.headImage4, holder.deleteButton4, holder.vAccountImage4, getUserInfo(index + 3));
	}
	

}
