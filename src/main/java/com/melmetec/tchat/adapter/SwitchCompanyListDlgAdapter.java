/*
 * Lists the user's teams for a switch-team dialog, leaving out the team the session has active.
 * The constructor copies the given list without that team, so later changes to the caller's list
 * are not seen, and refresh only redraws this copy. Each row shows the team name, join and refuse
 * buttons for teams not yet activated, and a red dot for unread messages. The row, join button and
 * refuse button all share one CompanyDialogClickListener built for that team.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.chat.CompanySwitchHelper;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 切换团队的通用窗体视图的列表布局适配器
 */
public class SwitchCompanyListDlgAdapter extends BaseAdapter {
    private final String tag = this.getClass().getSimpleName();
    private ArrayList<CompanyIDInfor> companies = new ArrayList<CompanyIDInfor>();
    private LayoutInflater inflater;
    /**
     * This is the active team ID read from UserSession in the constructor; getView compares it to
     * hide the red dot for that team. The value -1 applies only until the constructor runs.
     */
    private int currentCompanyId = -1;

    PopupManager.Callback listener = null;
    
    /**
     * The constructor replaces this with CompanySwitchHelper.getDefaultListener(), so the
     * DefaultCompanyOptionListener created here is held only until then.
     */
    OnCompanyActionListener callback = new DefaultCompanyOptionListener(this);

    /**
     * 团队事件回调接口
     */
    public interface OnCompanyActionListener {
        void onSwitch(int cpyId);

        void onJoin(int cpyId);

        void onRefuse(int cpyId);
    }

    public SwitchCompanyListDlgAdapter(Context context, ArrayList<CompanyIDInfor> data, PopupManager.Callback listener) {
        inflater = LayoutInflater.from(context);
        // 做一次clone, 不影响外面数据的变化
        this.companies.clear();
        // A null list leaves the adapter empty. Filtering compares IDs; for example, active ID 7
        // and input IDs 3, 7 and 9 keep 3 and 9.
        if (data != null) {
            // 过滤掉当前激活的团队
            int activatedId = UserSession.getInstance().getCurrentCompanyId();
            for(CompanyIDInfor info : data) {
            	if(activatedId != info.getCpyId()) {
            		companies.add(info);
            	}
            }
        }
        callback = CompanySwitchHelper.getDefaultListener();
        this.listener = listener;
        this.currentCompanyId = UserSession.getInstance().getCurrentCompanyId();
    }

    protected void log(String text) {
        Logger.info(tag, "[" + tag + "] -- "
                + text);
    }

    /**
     * 刷新窗口的数据和视图
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the team; getView reads companies directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CompanyItemHolder {
        Button joinButton = null;
        Button refuseButton = null;
        TextView nameText = null;
        View container = null;
        ImageView unreadDot = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyItemHolder holder = null;
        if (convertView == null) {
            holder = new CompanyItemHolder();
            convertView = inflater.inflate(R.layout.lyt_item_switch_company, null);
            holder.container = convertView.findViewById(R.id.rrlayout);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
            holder.refuseButton = (Button) convertView.findViewById(R.id.btn_refuse);
            holder.unreadDot = (ImageView) convertView.findViewById(R.id.img_red_point);
            convertView.setTag(holder);
        } else {
            holder = (CompanyItemHolder) convertView.getTag();
        }

        final CompanyIDInfor company = companies.get(position);
        String companyName = company.getCpyName();
        holder.nameText.setText(companyName);
        // A new listener is built on every bind, so a recycled row always acts on the team now at
        // this position.
        View.OnClickListener clickListener = new CompanyDialogClickListener(this, company);
        holder.container.setOnClickListener(clickListener);
        holder.joinButton.setOnClickListener(clickListener);
        holder.refuseButton.setOnClickListener(clickListener);

        // set view visible
        if (company.isActived()) {
            holder.joinButton.setVisibility(View.GONE);
            holder.refuseButton.setVisibility(View.GONE);
        } else {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.refuseButton.setVisibility(View.VISIBLE);
        }

        boolean isShowRedPoint = false;
        // The dot needs unread messages on a team other than the one that was active when the
        // adapter was built.
        if (company.isHasUnreadMsg() && currentCompanyId != company.getCpyId()) {
            isShowRedPoint = true;
        }
        holder.unreadDot.setVisibility(isShowRedPoint ? View.VISIBLE : View.GONE);

        return convertView;
    }

}
