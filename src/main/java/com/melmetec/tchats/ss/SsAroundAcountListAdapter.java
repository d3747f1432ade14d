/*
 * Binds each nearby account to a list row that shows an avatar, an account badge, the name, a sex
 * icon and a description text. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.melmetec.tchats.ss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.response.GetAroundAcountResponse;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.List;

public class SsAroundAcountListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GetAroundAcountResponse.GetAroundAcountResponseData> accounts = null;

    /**
     * 构造方法
     * 
     */
    public SsAroundAcountListAdapter(Context context, List<GetAroundAcountResponse.GetAroundAcountResponseData> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never called for any position.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is the position itself.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows take them from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ss_aroundacount_item, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.yk_aroundacount_img);
            holder.vaccountIcon = (ImageView)convertView.findViewById(R.id.img_vaccount);
            holder.nameView = (TextView) convertView.findViewById(R.id.yk_aroundacount_name);
            holder.sexView = (ImageView) convertView.findViewById(R.id.yk_aroundacount_sex);
            holder.distanceView = (TextView) convertView.findViewById(R.id.yk_aroundacount_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetAroundAcountResponse.GetAroundAcountResponseData account = accounts.get(position);

        // 头像
        String avatarUrl = ImageLoaderUtils.appendSuffixToImagePath(account.getImage(),
                context.getString(R.string.image_3));
        ImageLoaderUtils.displayImage(avatarUrl, holder.avatarView);
        
        // The user type is compared as text, so any value but 0 shows the badge; for example, 1
        // becomes "1" and the badge is visible.
        if (!TextUtils.equals(String.valueOf(account.getUserType()), "0")) {
            holder.vaccountIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vaccountIcon.setVisibility(View.GONE);
        }

        // 姓名
        holder.nameView.setText(account.getName());

        // 性别
        if (account.getSex().equals("男")) {
            holder.sexView.setBackgroundResource(R.drawable.chatinfor_man);
        } else {
            holder.sexView.setBackgroundResource(R.drawable.chatinfor_woman);
        }

        // 距离
        holder.distanceView.setText(account.getDesc());

        return convertView;
    }

    class ViewHolder {
        ImageView avatarView; // 头像控件
        ImageView vaccountIcon;// 公众号标识控件
        TextView nameView; // 姓名控件
        ImageView sexView; // 性别控件
        TextView distanceView; // 距离控件
    }

}
