/*
 * Shows company names in a list, colored by whether each company is active. getCount and getView
 * read the list passed in or set later directly, so it must be non-null.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.galretro.yunkangservice.R;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CompanyIDInfor> companies;
    private Context context;

    public CompanyListAdapter(Context context, List<CompanyIDInfor> companies) {
        this.inflater = LayoutInflater.from(context);
        this.companies = companies;
        this.context = context;
    }

    public void setCompanies(List<CompanyIDInfor> companies) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.companies = companies;
    }

    public int getCount() {
        return companies.size();
    }

    public Object getItem(int position) {
        // Returns null for every position; a company is reachable only through the list itself.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // 在这里设置好每一个holder对象
            convertView = inflater.inflate(R.layout.company_item, null);
            holder.companyName = (TextView) convertView.findViewById(R.id.companyName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An isActive of 1 gets the tchat_message_msgTime color and any other value gets huise;
        // both branches set a color, so recycled rows never keep an old one.
        if (companies.get(position).getIsActive() == 1) {
            holder.companyName.setTextColor(context.getResources().getColor(R.color.tchat_message_msgTime));
        } else {
            holder.companyName.setTextColor(context.getResources().getColor(R.color.huise));
        }
        holder.companyName.setText(companies.get(position).getCpyName());

        return convertView;
    }

    public class ViewHolder {
        TextView companyName;
    }
}
