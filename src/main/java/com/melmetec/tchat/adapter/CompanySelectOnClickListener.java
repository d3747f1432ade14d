/*
 * Counterpart of CompanySelectOffClickListener. It marks the row's company as selected in
 * ConfigData, styles the join button as chosen and styles the refuse button as cleared.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.solrono.sdk.measureoperationapi.R;

class CompanySelectOnClickListener implements View.OnClickListener {
    final SelectCompanyAdapter adapter;
    private final int position;
    private final SelectCompanyAdapter.CompanyViewHolder holder;

    CompanySelectOnClickListener(SelectCompanyAdapter adapter, int position, SelectCompanyAdapter.CompanyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        /**
         * 更新选中的企业id
         *
         */
        int selCpyId = adapter.companies.get(position).getCpyId();
        // Only this row's holder is restyled; other rows keep their current look until they are
        // bound again.
        ConfigData.getInstance().updateCompanySelectState(selCpyId, true);
        //选中加入按钮
        holder.joinButton.setBackgroundResource(R.drawable.drawable6);
        // The white text goes with the drawable6 background set just above for the chosen join
        // button.
        holder.joinButton.setTextColor(adapter.context.getResources().getColor(com.galretro.yunkangservice.R.color.white));
        //取消被拒绝按钮状态
        holder.refuseButton.setBackgroundResource(R.drawable.drawable9);
        holder.refuseButton.setTextColor(adapter.context.getResources().getColor(com.galretro.yunkangservice.R.color.active_jj));

    }
}
