/*
 * Marks the company on this row as not selected in ConfigData. It then restyles the row's two
 * buttons so refuse looks chosen and join looks cleared.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.solrono.sdk.measureoperationapi.R;

class CompanySelectOffClickListener implements View.OnClickListener {
    final SelectCompanyAdapter adapter;
    private final int position;
    private final SelectCompanyAdapter.CompanyViewHolder holder;

    CompanySelectOffClickListener(SelectCompanyAdapter adapter, int position, SelectCompanyAdapter.CompanyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // position indexes adapter.companies and must be in range. The stored state is keyed by
        // the company id, not by the row.
        int selCpyId = adapter.companies.get(position).getCpyId();
        ConfigData.getInstance().updateCompanySelectState(selCpyId, false);

        //设置被拒绝按钮选中
        holder.refuseButton.setBackgroundResource(R.drawable.drawable8);
        // Drawables come from the imported R, while colors come from the app's R through the
        // qualified name.
        holder.refuseButton.setTextColor(adapter.context.getResources().getColor(com.galretro.yunkangservice.R.color.white));
        //取消添加 按钮状态
        holder.joinButton.setBackgroundResource(R.drawable.drawable7);
        holder.joinButton.setTextColor(adapter.context.getResources().getColor(com.galretro.yunkangservice.R.color.active_ty));

    }
}
