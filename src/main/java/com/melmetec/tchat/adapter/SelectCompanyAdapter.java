/*
 * Lists companies as 50 dp rows, each with a name, a join button and a refuse button. Each button
 * gets a listener built from this adapter, the row position and the row's holder. The divider
 * under a row is hidden only for the last company. refresh is a plain notifyDataSetChanged, and
 * getItem returns the position rather than a company.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class SelectCompanyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	ArrayList<CompanyIDInfor> companies;
	
	Context context;
	
	public SelectCompanyAdapter(Context context, ArrayList<CompanyIDInfor> companies) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.companies = companies;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	public int getCount() {
		// A null list counts as empty, so getView is not reached for it.
		return companies == null ? 0 : companies.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder = null;
		if (convertView == null) {
			holder = new CompanyViewHolder();
			convertView = inflater.inflate(R.layout.select_company_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
			holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
			holder.joinButton = (Button) convertView.findViewById(R.id.join);
			holder.refuseButton = (Button) convertView.findViewById(R.id.refuse);
			holder.divider = convertView.findViewById(R.id.mLines);
			convertView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) convertView.getTag();
		}

		holder.companyName.setText(companies.get(position).getCpyName());

		// Listeners are recreated on each bind so a recycled row acts on its current position.
		holder.joinButton.setOnClickListener(new CompanySelectOnClickListener(this, position, holder));

		holder.refuseButton.setOnClickListener(new CompanySelectOffClickListener(this, position, holder));

		// 如果时最后一个公司则不显示分割线
		if (companies != null && companies.size() - 1 == position) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class CompanyViewHolder {

		TextView companyName;

		// 确认申请按钮
		Button joinButton;
		// 不同意申请按钮
		Button refuseButton;

		View divider;
	}


	/**
	 * 更新Button图标
	 *
	 * @param joinBtn
	 * @param refuseBtn
	 * @param isChecked  true-确认，false-拒绝
	 */
	private void updateChoiceIcons(Button joinBtn, Button refuseBtn, boolean isChecked) {
		// One confirm drawable, bounded to a 49-pixel square from (1,1) to (50,50), is placed on
		// the right of the chosen button, and the other button's drawables are cleared.
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_confirm_sel);
		drawable.setBounds(1, 1, 50, 50);

		if (isChecked) {
			joinBtn.setCompoundDrawables(null, null, drawable, null);
			refuseBtn.setCompoundDrawables(null, null, null, null);
		} else {
			joinBtn.setCompoundDrawables(null, null, null, null);
			refuseBtn.setCompoundDrawables(null, null, drawable, null);
		}
	}

}
