/*
 * Lists companies for the user to pick one to enter. Each company gets a 55dp row showing its name
 * passed through StringUtil.cutString with a limit of 16, and a divider below every row but the
 * last. Clicks on a row's layout go to a CompanyEnterClickListener built with this adapter, the
 * row's holder and its position. The Handler is only stored, and refresh redraws after the shared
 * list changes.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class ChooseCompanyToEnterDialogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CompanyIDInfor> companies;
    private Context context;
    Handler handler;

    public ChooseCompanyToEnterDialogAdapter(Context context, ArrayList<CompanyIDInfor> companies, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.companies = companies;
        this.handler = handler;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list gives no rows.
        return companies == null ? 0 : companies.size();
    }

    public Object getItem(int i) {
        // Returns the position itself; the company for row i is companies.get(i).
        return i;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choose_company_to_enter_item, null);
            // Inflating with a null parent drops the layout params, so a full-width row of 55dp,
            // converted to pixels, is set here.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 55.0F)));
            holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
            holder.successImg = (ImageView) convertView.findViewById(R.id.successImg);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rrlayout);
            holder.line = convertView.findViewById(R.id.mLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String company = StringUtil.cutString(companies.get(position).getCpyName(), 16);
        holder.companyName.setText(company);
        // A new listener per bind carries the current position, so recycled rows report the
        // company they now show.
        holder.layout.setOnClickListener(new CompanyEnterClickListener(this, holder, position));
        // The divider is set both ways because rows are recycled; with 3 companies, only position
        // 2 hides it.
        if (companies.size() - 1 == position) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView companyName;
        ImageView successImg;
        RelativeLayout layout;
        View line;
    }
}
